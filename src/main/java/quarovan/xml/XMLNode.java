/*
 * Wraps a DOM element parsed from a string or a file. Lookups search all descendants by tag name
 * and wrap each element they find in a new XMLNode. Any parser failure, including I/O, is rethrown
 * as IllegalArgumentException.
 */
package quarovan.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

public class XMLNode {

    private final Element element;

    private XMLNode(Element element) {
        this.element = element;
    }

    public static XMLNode parse(String xml) {
        return parse(new InputSource(new StringReader(xml)));
    }

    public static XMLNode parse(File file) {
        // The file is passed as a URI system id, so the parser opens the file itself and can
        // resolve relative references against it.
        return parse(new InputSource(file.toURI().toString()));
    }

    private static XMLNode parse(InputSource source) {
        try {
            return new XMLNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement());
        } catch (Exception exc) {
            throw new IllegalArgumentException("Could not parse XML", exc);
        }
    }

    /**
     * The first descendant with that tag name, or null.
     */
    public XMLNode findByTagName(String name) {
        NodeList list = element.getElementsByTagName(name);
        return list.getLength() == 0 ? null : new XMLNode((Element) list.item(0));
    }

    public Iterator<XMLNode> findAllByTagName(String name) {
        // getElementsByTagName lists matching descendants in document order and leaves out the
        // element itself.
        final NodeList list = element.getElementsByTagName(name);

        return new Iterator<XMLNode>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < list.getLength();
            }

            @Override
            public XMLNode next() {
                return new XMLNode((Element) list.item(index++));
            }
        };
    }

    /**
     * Null when the attribute is absent.
     */
    public String getAttribute(String name) {
        // Element.getAttribute returns an empty string for an absent attribute, so hasAttribute is
        // checked first to tell absent from empty.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public boolean hasAttribute(String name) {
        return element.hasAttribute(name);
    }
}
