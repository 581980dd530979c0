/*
 * Precondition that makes Property.set throw NullPointerException for a null value before it is
 * stored.
 */
package pelnotra.props;

public class NonNullPrecondition<T> implements PropertyPrecondition<T> {
    @Override
    public void check(Property<T> prop, T newValue) {
        if (newValue == null) {
            throw new NullPointerException();
        }
    }
}
