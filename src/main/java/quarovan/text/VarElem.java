package quarovan.text;

/**
 * Until var sets it, the variable renders as its own {$name} marker.
 */
class VarElem extends Elem {

    final String var;
    String value;

    VarElem(String var) {
        this.var = var;
        // The marker is the starting value, so an unset variable renders as "{$name}".
        this.value = "{$" + var + "}";
    }

    @Override
    public Elem copy() {
        // The copy keeps the current value and can then be set separately.
        VarElem copy = new VarElem(var);
        copy.value = value;
        return copy;
    }

    @Override
    public void toString(StringBuilder sb) {
        sb.append(value);
    }
}
