package quarovan.text;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextValuesTest {
    @Test
    public void formatsPaddedIntsAndRoundedDoubles() {
        assertEquals("0007", TextValues.formatNumber(7, 4));
        assertEquals("12345", TextValues.formatNumber(12345, 4));
        assertEquals("0.67", TextValues.formatNumber(2 / 3.0, 2));
        assertEquals("3", TextValues.formatNumber(3.2, 0));
    }

    @Test
    public void parsesOrFallsBackToDefault() {
        assertEquals(12, TextValues.tryParseInt("12", 0));
        assertEquals(5, TextValues.tryParseInt("", 5));
        assertEquals(5, TextValues.tryParseInt("1.5", 5));
        assertEquals(1.5f, TextValues.tryParseFloat("1.5", 1f), 0f);
        assertEquals(1f, TextValues.tryParseFloat("", 1f), 0f);
        assertEquals(1f, TextValues.tryParseFloat("x", 1f), 0f);
    }
}
