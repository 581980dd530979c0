/*
 * Stores one named value, with preconditions that vet new values and monitors told after each
 * change. set runs every precondition first, so one that throws leaves the value untouched and
 * calls no monitor; then it stores the value and notifies monitors in attach order.
 */
package pelnotra.props;

import java.util.LinkedList;

public class Property<T> {
    private final String name;
    private T value;

    private LinkedList<PropertyMonitor<T>> monitors;
    private LinkedList<PropertyPrecondition<T>> conditions;

    public Property(String name) {
        this(name, null);
    }

    public Property(String name, T initial) {
        if (name == null) {
            // Only the name is required; the initial value bypasses preconditions, since none can
            // be attached yet.
            throw new IllegalArgumentException();
        }

        this.name = name;
        this.value = initial;
    }

    public final String getName() {
        return this.name;
    }

    public void set(T value) {
        if (this.conditions != null) {
            for (PropertyPrecondition<T> condition : this.conditions) {
                condition.check(this, value);
            }
        }

        // No equality check: setting the same value still notifies every monitor.
        this.value = value;

        if (this.monitors != null) {
            for (PropertyMonitor<T> mon : this.monitors) {
                mon.updated(this);
            }
        }
    }

    public T get() {
        return this.value;
    }

    public void attach(PropertyMonitor<T> monitor) {
        if (monitor == null) {
            throw new NullPointerException();
        }

        // Duplicates are kept, so a monitor attached twice is notified twice.
        this.ensureMonitors().add(monitor);
    }

    public void detach(PropertyMonitor<T> monitor) {
        if (monitor == null) {
            throw new NullPointerException();
        }

        // Removes one equal entry; detaching an unknown monitor does nothing, though it still
        // creates the list.
        this.ensureMonitors().remove(monitor);
    }

    private final LinkedList<PropertyMonitor<T>> ensureMonitors() {
        if (this.monitors == null) {
            this.monitors = new LinkedList<>();
        }

        return this.monitors;
    }

    public void attach(PropertyPrecondition<T> condition) {
        if (condition == null) {
            throw new NullPointerException();
        }

        this.ensureConditions().add(condition);
    }

    public void detach(PropertyPrecondition<T> condition) {
        if (condition == null) {
            throw new NullPointerException();
        }

        this.ensureConditions().remove(condition);
    }

    private final LinkedList<PropertyPrecondition<T>> ensureConditions() {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        }

        return this.conditions;
    }
}
