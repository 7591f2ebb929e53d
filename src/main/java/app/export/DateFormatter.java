/*
 * Builds today's date as MM-dd-yyyy text with SimpleDateFormat; if formatting throws, the
 * exception is printed and null is returned instead.
 */
package app.export;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String currentDateString() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String text = null;
        try {
            text = dateFormat.format(date);
        } catch (Exception e) {
            System.out.println(e);
        }
        if(null != text) {
            return text;
        } else {
            return null;
        }
    }
}
