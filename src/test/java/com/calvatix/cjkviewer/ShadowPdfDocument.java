/*
 * Replaces PdfDocument for tests. startPage backs each page with an ARGB bitmap whose canvas the
 * app draws on, and keeps pages in order, while finishPage and close do nothing. writeTo turns the
 * kept bitmaps into a minimal PDF 1.4 with a catalog, a page tree, and three objects per page: the
 * page, a content stream and an RGB image. Objects are numbered by their position in the offsets
 * list: catalog 1, pages 2, and for page i the page is 3+3i, its contents 4+3i and its image 5+3i.
 * The xref table is then built from those offsets.
 */
package com.calvatix.cjkviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's native PDF writer, which Robolectric does not have: each page is
 * drawn into a bitmap, and writeTo writes the pages as a PDF of RGB images.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Bitmaps in startPage order; writeTo reads them only when called, so anything drawn after
     * startPage appears in the output.
     */
    private final List<Bitmap> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        pages.add(bitmap);
        // Page's constructor is not public, so it is called by reflection with the bitmap's canvas
        // and the page info.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        // References page objects at 3, 6, 9 and so on; for two pages this gives "3 0 R 6 0 R ".
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        write(pdf, "%PDF-1.4\n");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            Bitmap page = pages.get(i);
            int w = page.getWidth(), h = page.getHeight();
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
                    + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>");
            // An image is drawn into a unit square, so the cm matrix scales it to w by h at the
            // origin, filling the MediaBox.
            String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q";
            // The stream is plain ASCII, so its character count equals its byte length.
            object(pdf, offsets, "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
            int[] pixels = new int[w * h];
            // Reads all pixels with a row stride of w, row by row from the top.
            page.getPixels(pixels, 0, w, 0, 0, w, h);
            byte[] rgb = new byte[pixels.length * 3];
            for (int p = 0; p < pixels.length; p++) {
                // Each ARGB int yields red, green and blue by shifting and truncating to a byte;
                // alpha is dropped.
                rgb[3 * p] = (byte) (pixels[p] >> 16);
                rgb[3 * p + 1] = (byte) (pixels[p] >> 8);
                rgb[3 * p + 2] = (byte) pixels[p];
            }
            // The image body is binary, so this object is written by hand rather than through
            // object. Its offset is recorded first, making offsets.size() its number, 5 for the
            // first page.
            offsets.add(pdf.size());
            write(pdf, offsets.size() + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Length " + rgb.length + " >>\nstream\n");
            pdf.write(rgb);
            write(pdf, "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        // Entry 0 is the required free entry, so the table holds one more entry than there are
        // objects.
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        // Each entry must be exactly 20 bytes: a ten-digit offset, generation 00000, "n" and the
        // two-byte ending.
        for (int offset : offsets) write(pdf, String.format("%010d 00000 n \n", offset));
        // Size counts object 0 as well. startxref points at the byte where the xref table begins.
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    /**
     * Records the byte offset before writing, so the object's number equals its one-based position
     * in offsets.
     */
    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        // A one-byte-per-character encoding keeps byte offsets and lengths equal to string
        // lengths.
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
