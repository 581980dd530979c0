/*
 * Checks that TableConstraints setters reject negative or zero values with
 * IllegalArgumentException, and what state each rejected call leaves behind.
 */
package quarovan.tablelayout;

import org.junit.Test;

import static org.junit.Assert.*;

public class TableConstraintsTest {

    @Test
    public void refusesBadValues() {
        TableConstraints tc = new TableConstraints().bounds(2, 3, 1, 1).margin(1);

        try {
            // A negative row is refused, and the column keeps its earlier value of 2.
            tc.position(5, -1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(2, tc.col);
        }
        try {
            // Moving by -3 from column 2 would go below zero.
            tc.move(-3, 0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(2, tc.col);
        }
        try {
            // A width of 0 is refused, and w keeps its earlier value of 1.
            tc.bounds(4, 4, 0, 1);
            fail();
        } catch (IllegalArgumentException expected) {
            // the position is applied before the span is checked
            assertEquals(4, tc.col);
            assertEquals(1, tc.w);
        }
        try {
            // A negative margin is refused, and left keeps the 1 set by margin(1).
            tc.margin(3, -1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(1, tc.left);
        }
    }
}
