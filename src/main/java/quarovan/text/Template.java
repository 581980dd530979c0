/*
 * Parses text containing {$name} placeholders and <%name ... name%> blocks into a tree of text,
 * variable and child template elements, and renders it back. For each child name, the first
 * occurrence acts as a hidden prototype: rendering skips it. dub inserts a deep copy after the
 * last occurrence with that name, so each dub adds one rendered instance. The deep setters recurse
 * into child templates, while the plain ones touch only direct variables. The CharSequence methods
 * re-render the whole tree on every call.
 */
package quarovan.text;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class Template extends Elem implements CharSequence {

    private String name;
    private List<Elem> elems = new ArrayList<>();

    public Template(String input) {
        this("root", input);
    }

    public Template(String name, String input) {
        this.name = name;
        if (input != null) {
            this.appendChildren(input);
        }
    }

    /**
     * The same instance is added twice so that toString skips the first reference and renders the
     * second. The argument's name is overwritten.
     */
    public Template prepend(String name, Template template) {
        template.name = name;

        elems.add(0, template);
        elems.add(0, template);

        return this;
    }

    public Template append(String name, Template template) {
        template.name = name;

        elems.add(template);
        elems.add(template);

        return this;
    }

    /**
     * Sets every direct variable with that name, not those in child templates. An unknown name
     * changes nothing, and String.valueOf turns null into "null".
     */
    public Template var(String var, Object value) {
        for (Elem elem : elems) {
            if (elem instanceof VarElem && ((VarElem) elem).var.equals(var)) {
                ((VarElem) elem).value = String.valueOf(value);
            }
        }
        return this;
    }

    /**
     * Element i goes to the variable named var[i]: array("x", {a, b}) fills {$x[0]} and {$x[1]}.
     */
    public Template array(String var, Object[] value) {
        for (int i = 0; i < value.length; i++) {
            this.var(var + "[" + i + "]", value[i]);
        }
        return this;
    }

    public Template map(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            this.var(entry.getKey(), entry.getValue());
        }

        return this;
    }

    public Template deepVar(String var, Object value) {
        this.var(var, value);

        for (Elem elem : elems) {
            if (elem instanceof Template) {
                ((Template) elem).deepVar(var, value);
            }
        }

        return this;
    }

    public Template deepArray(String var, Object[] value) {
        this.array(var, value);

        for (Elem elem : elems) {
            if (elem instanceof Template) {
                ((Template) elem).deepArray(var, value);
            }
        }

        return this;
    }

    public Template deepMap(Map<String, Object> map) {
        this.map(map);

        for (Elem elem : elems) {
            if (elem instanceof Template) {
                ((Template) elem).deepMap(map);
            }
        }

        return this;
    }

    public Elem remove(String name) {
        return elems.remove(this.indexOf(name));
    }

    /**
     * Returns the first occurrence, which is the prototype toString skips. getLast returns the
     * newest copy.
     */
    public Template get(String name) {
        return (Template) elems.get(this.indexOf(name));
    }

    public Template getLast(String name) {
        return (Template) elems.get(this.lastIndexOf(name));
    }

    /**
     * Copies the first occurrence and inserts it after the last one, so successive dubs keep their
     * order: prototype, then first dub, then second.
     */
    public Template dub(String name) {
        int i0 = this.indexOf(name);
        int i1 = this.lastIndexOf(name);

        Template dub = (Template) elems.get(i0).copy();

        elems.add(i1 + 1, dub);
        return dub;
    }

    /**
     * The new template replaces the prototype, and the returned copy is its one rendered instance.
     */
    public Template embed(String name, String input) {
        this.replace(name, new Template(name, input));
        return this.dub(name);
    }

    public void replace(String name, Template template) {
        elems.set(this.indexOf(name), template);
    }

    /**
     * Only child templates are searched; a missing name throws NoSuchElementException.
     */
    public int indexOf(String name) {
        for (int i = 0; i < elems.size(); i++) {
            if (elems.get(i) instanceof Template && ((Template) elems.get(i)).name.equals(name)) {
                return i;
            }
        }
        throw new NoSuchElementException(name);
    }

    public int lastIndexOf(String name) {
        for (int i = elems.size() - 1; i >= 0; i--) {
            if (elems.get(i) instanceof Template && ((Template) elems.get(i)).name.equals(name)) {
                return i;
            }
        }
        throw new NoSuchElementException(name);
    }

    @Override
    public Elem copy() {
        // A null input skips parsing, so the copy starts empty before the children are copied in.
        Template copy = new Template(this.name, null);

        for (Elem elem : elems) {
            copy.elems.add(elem.copy());
        }
        return copy;
    }

    @Override
    public void toString(StringBuilder sb) {
        Set<String> templates = new HashSet<>();

        // the first occurrence of each named child template is skipped
        for (Elem elem : elems) {
            // A HashSet's add returns false for a repeated name, so only later occurrences render.
            if (elem instanceof Template && templates.add(((Template) elem).name)) {
                continue;
            }

            elem.toString(sb);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        this.toString(sb);
        return sb.toString();
    }

    private void appendChildren(String input) {

        for (;;) {
            // Text before each block is split into text and variables, and the block body becomes
            // a child parsed the same way. Once no complete block remains, the rest is treated as
            // text and variables.
            String[] args = this.findNextChild(input, '%');
            if (args == null) {
                this.appendTextVars(input);
                return;
            }

            this.appendTextVars(args[0]);
            this.elems.add(new Template(args[1], args[2]));
            input = args[3];
        }
    }

    private void appendTextVars(String input) {

        for (;;) {
            String[] args = this.findNextVar(input);
            if (args == null) {
                if (input.length() > 0) {
                    this.elems.add(new TextElem(input));
                }
                return;
            }

            if (args[0].length() > 0) {
                this.elems.add(new TextElem(args[0]));
            }
            this.elems.add(new VarElem(args[1]));
            input = args[2];
        }
    }

    private String[] findNextChild(String remaining, char id) {
        // For "a<%row x{$v} row%>b" the name is "row", the body " x{$v} " (leading space kept) and
        // the rest "b". The first matching end tag closes the block. A block without whitespace or
        // end tag returns null, so all the remaining input becomes plain text.
        int io = remaining.indexOf("<" + id);
        if (io == -1) {
            return null;
        }

        int indexOfWhiteSpace = Text.indexOfWhiteSpace(remaining.substring(io + 2));
        if (indexOfWhiteSpace == -1) {
            return null;
        }
        indexOfWhiteSpace += io + 2;
        String name = remaining.substring(io + 2, indexOfWhiteSpace);

        int indexOfEndTag = remaining.indexOf(name + id + ">", indexOfWhiteSpace);
        if (indexOfEndTag == -1) {
            return null;
        }

        return new String[]{
            remaining.substring(0, io),
            name,
            remaining.substring(indexOfWhiteSpace, indexOfEndTag),
            remaining.substring(indexOfEndTag + name.length() + 2)
        };
    }

    private String[] findNextVar(String remaining) {
        // "Hi {$who}!" splits into "Hi ", "who" and "!". Without a closing brace the remainder
        // stays text.
        int io1 = remaining.indexOf("{$");
        if (io1 == -1) {
            return null;
        }
        int io2 = remaining.indexOf('}', io1);
        if (io2 == -1) {
            return null;
        }

        return new String[]{
            remaining.substring(0, io1),
            remaining.substring(io1 + 2, io2),
            remaining.substring(io2 + 1)
        };
    }

    @Override
    public char charAt(int index) {
        return this.toString().charAt(index);
    }

    @Override
    public int length() {
        return this.toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return this.toString().subSequence(start, end);
    }
}
