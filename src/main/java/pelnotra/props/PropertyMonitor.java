/*
 * Told by Property.set after the new value is stored, so get returns it.
 */
package pelnotra.props;

public interface PropertyMonitor<T> {
    public void updated(Property<T> prop);
}
