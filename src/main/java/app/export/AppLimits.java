/*
 * Holds shared integer limits as mutable static fields; only maxLimit starts nonzero.
 */
package app.export;

public class AppLimits {

    public static int maxLimit = 100;

    public static int firstLimit;

    public static int secondLimit;

    public static int thirdLimit;
}
