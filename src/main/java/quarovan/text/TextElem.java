package quarovan.text;

/**
 * A fixed piece of text, appended unchanged on every render.
 */
class TextElem extends Elem {

    private final String text;

    TextElem(String text) {
        this.text = text;
    }

    @Override
    public Elem copy() {
        // the text never changes, so the copy can be shared
        return this;
    }

    @Override
    public void toString(StringBuilder sb) {
        sb.append(text);
    }
}
