package app.export;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 */
public class MultipartUploader {
    /**
     * Separates the parts of the body. It must appear in the Content-Type header and before every
     * part, and "--" follows it only after the last part.
     */
    public final String boundary;
    public HttpURLConnection connection;
    public String charset;
    public PrintWriter writer;
    public OutputStream outputStream;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     */
    public MultipartUploader(String requestURL, String pCharset) throws IOException {
        charset = pCharset;

        // creates a unique boundary based on time stamp
        boundary = "" + System.currentTimeMillis();

        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();

        connection.setUseCaches(false);
        // Enabling output switches the default GET method to POST.
        connection.setDoOutput(true);
        connection.setDoInput(true);

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
        connection.setRequestProperty("User-Agent", "CodeJava Agent");
        connection.setRequestProperty("Accept", "*/*");
        // No Accept-Encoding: the platform then asks for gzip itself and unzips the answer.
        connection.setRequestProperty("Test", "Bonjour");
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        // Opening the output stream connects, so every request property and timeout must be set
        // above this line.
        outputStream = connection.getOutputStream();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, charset);
        // Autoflush applies only to println, printf and format, so the append calls below flush by
        // hand.
        writer = new PrintWriter(outputStreamWriter, true);
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        // Each part is a boundary line, its headers, a blank line, then the value, all with CRLF
        // line ends.
        writer.append("--" + boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n")
                .append("Content-Type: text/plain; charset=" + charset).append("\r\n")
                .append("\r\n")
                .append(value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a header field to the request.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeader(String name, String value) {
        // Writes the line into the body at the current position, because the connection's headers
        // are already fixed once the output stream is open.
        writer.append(name + ": " + value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--" + boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                        + fileName + "\"")
                .append("\r\n")
                .append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream"))
                .append("\r\n")
                .append("Content-Transfer-Encoding: binary").append("\r\n")
                .append("\r\n");
        // The writer must be flushed before raw bytes go to outputStream, or buffered part headers
        // would land after the file content.
        writer.flush();


        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // File bytes go straight to outputStream, 4096 at a time, and bypass the charset
                // encoder.
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }

        // This CRLF ends the file content before the next boundary.
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives HTTP response from the server.
     * @return List of String as response in case the server returned status OK, otherwise an exception is thrown.
     * @throws java.io.IOException
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();

        // Each part already ends with CRLF, which with the line below makes the closing delimiter.
        writer.flush();
        // The trailing "--" marks the closing boundary. Closing the writer also closes the output
        // stream, so no part can be added after this.
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Any status other than 200, including other 2xx codes, throws. The response is read with
        // the platform default charset.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            } finally {
                reader.close();
                connection.disconnect();
            }
        } else {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }
}
