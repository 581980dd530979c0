/*
 * Checks that a Property notifies its monitors on every set, even of the same value. It also
 * checks that preconditions run before the change: one that throws aborts the set, keeps the old
 * value and stops every monitor call, and detaching it lifts the veto.
 */
package pelnotra.props;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PropertyTest {
    @Test
    public void monitorsSeeNewValue() {
        Property<String> p = new Property<>("name", "a");
        List<String> seen = new ArrayList<>();
        // The monitor reads through the property, so it sees the value already set.
        p.attach(prop -> seen.add(prop.get()));
        p.set("b");
        p.set("b");
        assertEquals("b", p.get());
        // Setting "b" twice notifies twice, so there is no equality check.
        assertEquals(Arrays.asList("b", "b"), seen);
    }

    @Test
    public void preconditionsVetoAndLeaveValue() {
        Property<String> p = new Property<>("name", "a");
        List<String> seen = new ArrayList<>();
        p.attach(prop -> seen.add(prop.get()));
        // The two-argument lambda sees the proposed value and vetoes "x".
        p.attach((prop, v) -> {
            if ("x".equals(v)) {
                throw new IllegalArgumentException();
            }
        });
        PropertyPrecondition<String> nonNull = new NonNullPrecondition<>();
        p.attach(nonNull);

        try {
            p.set("x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // NonNullPrecondition refuses null with a NullPointerException.
            p.set(null);
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals("a", p.get());
        assertTrue(seen.isEmpty());

        p.detach(nonNull);
        p.set(null);
        assertNull(p.get());
        // Once the veto is detached, null is stored and the monitor sees it.
        assertEquals(Arrays.asList((String) null), seen);
    }
}
