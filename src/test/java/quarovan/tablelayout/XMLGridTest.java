/*
 * Tests XMLGrid, which builds a Grid from an XML layout: columns and rows of fixed, preferred and
 * fill types, components created by class name with an optional constructor argument, and each
 * component's location, span, margin and float settings. After the build, the panel is sized and
 * laid out so that component bounds can be checked, painting draws grid lines in the given colour,
 * and lookup copies named components into fields marked with TableLookup. Unknown types and
 * missing constructors are rejected.
 */
package quarovan.tablelayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import quarovan.xml.XMLNode;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class XMLGridTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Box has a fixed preferred size of 30 by 20, which the pref column and row and the floated
     * component measure.
     */
    public static class Box extends JComponent {
        public Box() {
            this.setPreferredSize(new Dimension(30, 20));
        }
    }

    /**
     * title and the private d carry TableLookup, while unmarked has no annotation and must stay
     * null.
     */
    static class Form {
        @TableLookup("title")
        JLabel title;
        @TableLookup("d")
        private JButton d;
        JButton unmarked;
    }

    /**
     * The nested class is given by its binary name, with $, so it can be loaded by name.
     */
    private static final String BOX = "quarovan.tablelayout.XMLGridTest$Box";

    /**
     * A panel that is never shown is not laid out by itself, so build sets a size and calls
     * doLayout explicitly.
     */
    private static Grid build(XMLNode node, int width, int height) {
        Grid grid = new Grid();
        XMLGrid.build(grid, node);
        grid.getPanel().setSize(width, height);
        grid.getPanel().doLayout();
        return grid;
    }

    /**
     * Finds a component by its name; an unknown name fails the test.
     */
    private static Rectangle bounds(Grid grid, String name) {
        for (Component comp : grid.getPanel().getComponents()) {
            if (name.equals(comp.getName())) {
                return comp.getBounds();
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Wraps the column, row and component markup in a minimal layout document.
     */
    private static XMLNode layout(String columns, String rows, String components) {
        return XMLNode.parse("<layout><table><columns>" + columns + "</columns><rows>" + rows + "</rows></table>"
                + "<components>" + components + "</components></layout>");
    }

    @Test
    public void buildsAndLaysOut() throws Exception {
        File file = tmp.newFile("layout.xml");
        Files.write(file.toPath(), ("<layout><table>"
                + "<columns><column name='label' type='fixed' size='50'/><column type='pref'/>"
                + "<column name='main' type='fill'/><column type='fill' factor='3' max='60'/></columns>"
                + "<rows><row type='fixed' size='30'/><row type='pref'/><row name='body' type='fill' min='10'/></rows>"
                + "</table><components gridColor='#ff0000'>"
                + "<component type='JLabel' arg='hello' name='title'><span w='3'/></component>"
                + "<component type='" + BOX + "' name='box'><location x='1' y='1'/><margin all='5'/></component>"
                + "<component type='" + BOX + "' name='c'><location x='main' y='body'/><margin horizontal='10'/>"
                + "<float horizontal='center' vertical='bottom'/></component>"
                + "<component type='JButton' name='d'><location x='3' y='1'/><span h='2'/><margin top='4' right='6'/></component>"
                + "</components></layout>").getBytes("UTF-8"));

        Grid grid = build(XMLNode.parse(file), 300, 200);

        // columns 50, pref 30+5+5, fill 150 and 60 (factor 3 capped at max); rows 30, 20+5+5, 140
        assertEquals(new Rectangle(0, 0, 240, 30), bounds(grid, "title"));
        // Column 1 starts at 50 and row 1 at 30; the 5 margin insets the box, which keeps its 30
        // by 20 preferred size.
        assertEquals(new Rectangle(55, 35, 30, 20), bounds(grid, "box"));
        // c sits in the main column, from 90 to 240, and the body row, from 60 to 200; the 10
        // horizontal margins leave 100 to 230, centring puts x at 100 + (130 - 30) / 2 = 150, and
        // bottom alignment puts y at 200 - 20 = 180.
        assertEquals(new Rectangle(150, 180, 30, 20), bounds(grid, "c"));
        // Column 3 spans 240 to 300 and rows 1 and 2 span 30 to 200; top 4 and right 6 leave 54 by
        // 166, and with no float d fills the cell.
        assertEquals(new Rectangle(240, 34, 54, 166), bounds(grid, "d"));

        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        grid.getPanel().paint(image.getGraphics());
        // x = 90, where the main column starts, is painted in the red grid colour, while x = 70
        // lies inside the pref column.
        assertEquals(Color.RED.getRGB(), image.getRGB(90, 100));
        assertNotEquals(Color.RED.getRGB(), image.getRGB(70, 100));

        Form form = new Form();
        // lookup fills the private field d as well.
        grid.lookup(form);
        assertEquals("hello", form.title.getText());
        assertEquals(bounds(grid, "d"), form.d.getBounds());
        assertNull(form.unmarked);
    }

    @Test
    public void unnumberedColumnFollowsExplicitIndex() {
        Grid grid = build(layout("<column type='fixed' size='10'/><column index='3' type='fixed' size='20'/>"
                + "<column name='after' type='fixed' size='40'/>", "<row type='fixed' size='10'/>",
                "<component type='JButton' name='b'><location x='after' y='0'/></component>"), 100, 10);

        // index 3 places the second column at index 3 (x 10 to 30) and the unnumbered column after
        // it; indices 1 and 2 have no columns and take no width.
        assertEquals(new Rectangle(30, 0, 40, 10), bounds(grid, "b"));
    }

    @Test
    public void marginPrecedence() {
        Grid grid = build(layout("<column type='fixed' size='100'/><column type='fixed' size='100'/>",
                "<row type='fixed' size='100'/>",
                "<component type='JButton' name='a'><margin all='4' horizontal='6' left='10'/></component>"
                        + "<component type='JButton' name='b'><location x='1' y='0'/><margin all='4' vertical='2' bottom='8'/></component>"),
                200, 100);

        // For a, left 10 beats horizontal 6, the right margin takes 6, and top and bottom take 4
        // from all; b takes 4 left and right, 2 on top from vertical and 8 at the bottom.
        assertEquals(new Rectangle(10, 4, 84, 92), bounds(grid, "a"));
        assertEquals(new Rectangle(104, 2, 92, 90), bounds(grid, "b"));
    }

    @Test
    public void refusesUnknownTypeAndMissingConstructor() {
        // NoSuchWidget names no known class, and JPanel has no constructor that takes a single
        // String, so both throw IllegalArgumentException.
        for (String component : new String[]{"<component type='NoSuchWidget'/>", "<component type='JPanel' arg='x'/>"}) {
            try {
                XMLGrid.build(new Grid(), layout("", "", component));
                fail(component);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
