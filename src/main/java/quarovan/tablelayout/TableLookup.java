/*
 * An annotation kept at run time, so reflection can read its one required string value.
 */
package quarovan.tablelayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableLookup {

    public String value();
}
