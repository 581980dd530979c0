package quarovan.text;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Moments are local date-time strings like "2024-03-01 12:30:05.250", which contain no commas and
 * sort as text in time order; the milliseconds may be left out when parsing.
 */
public class TextDateTime {

    /**
     * The optional [.SSS] section lets parsing accept moments without milliseconds. Formatting
     * still writes all three digits, e.g. "2024-03-01 12:30:05.250".
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]");

    public static String fromEpoch(long millis) {
        return FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    public static long toEpoch(String moment) {
        // The text is read in the system default zone, so the same moment maps to different epoch
        // values on machines in other zones.
        return LocalDateTime.parse(moment, FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Returns the moment unchanged, or throws IllegalArgumentException when it is not one.
     */
    public static String check(String moment) {
        try {
            // This parses only to find out whether parsing fails; the epoch value is discarded.
            toEpoch(moment);
        } catch (DateTimeParseException exc) {
            throw new IllegalArgumentException("not a moment: " + moment, exc);
        }
        return moment;
    }

    public static boolean lessThan(String a, String b) {
        return toEpoch(a) < toEpoch(b);
    }
}
