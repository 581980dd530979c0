package quarovan.text;

import java.util.Locale;

public class TextValues {

    /**
     * Zero padded to at least digits digits, e.g. (7, 4) gives "0007".
     */
    public static String formatNumber(int value, int digits) {
        // The sign counts toward the width, e.g. (-7, 4) gives "-007".
        return String.format(Locale.ROOT, "%0" + digits + "d", value);
    }

    /**
     * Rounded to decimals places with a '.' separator, e.g. (2.5, 2) gives "2.50".
     */
    public static String formatNumber(double value, int decimals) {
        // Locale.ROOT keeps the separator a '.' whatever the default locale is.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /**
     * Missing or malformed text gives the default.
     */
    public static int tryParseInt(String text, int def) {
        try {
            // A null text throws NullPointerException on trim, which the catch turns into the
            // default. Surrounding spaces are ignored, e.g. " 12 " gives 12.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException exc) {
            return def;
        }
    }

    public static float tryParseFloat(String text, float def) {
        try {
            // Forms such as "1e3" and "NaN" parse as floats, so they do not give the default.
            return Float.parseFloat(text.trim());
        } catch (NullPointerException | NumberFormatException exc) {
            return def;
        }
    }
}
