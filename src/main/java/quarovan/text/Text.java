package quarovan.text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Text {

    /**
     * Every separator splits, so empty parts are kept, e.g. "a,,b," gives "a", "", "b", "".
     */
    public static String[] split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // i is the next separator, and start moves just past it.
        for (int i; (i = text.indexOf(separator, start)) != -1; start = i + 1) {
            parts.add(text.substring(start, i));
        }
        // The tail after the last separator, "" when the text ends with one. Text with no
        // separator gives one part.
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] splitOnLines(String text) {
        // \r\n is tried first so it counts as one break; limit -1 keeps trailing empty lines.
        return text.split("\r\n|\r|\n", -1);
    }

    /**
     * The text after the first before and up to the next after, or null when either is missing.
     */
    public static String between(String text, String before, String after) {
        int io1 = text.indexOf(before);
        if (io1 == -1) {
            return null;
        }
        io1 += before.length();
        // after is searched only past before, so between("x=[1]", "[", "]") gives "1".
        int io2 = text.indexOf(after, io1);
        if (io2 == -1) {
            return null;
        }
        return text.substring(io1, io2);
    }

    public static String remove(String text, char c) {
        // Removes every occurrence of c.
        return text.replace(String.valueOf(c), "");
    }

    public static int indexOfWhiteSpace(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace does not count the non-breaking space.
            if (Character.isWhitespace(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public static String utf8(byte[] bytes) {
        // Malformed bytes become replacement characters rather than raising an exception.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
