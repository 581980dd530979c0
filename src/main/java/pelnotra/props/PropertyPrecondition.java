/*
 * Called by Property.set before storing; throwing rejects the value and skips monitors.
 */
package pelnotra.props;

public interface PropertyPrecondition<T> {
    public void check(Property<T> prop, T newValue);
}
