/*
 * The base type of the template tree: each element can deep-copy itself and append its rendered
 * text to a builder.
 */
package quarovan.text;

abstract class Elem {

    public abstract Elem copy();

    public abstract void toString(StringBuilder sb);
}
