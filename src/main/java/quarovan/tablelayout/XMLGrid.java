/*
 * Configures a Grid from an XML description in two passes. The table's columns and rows come
 * first: this pass sets each width or height and records name-to-index maps. The components pass
 * then uses those maps. Each component is created by reflection from its type name and added to
 * the grid. Its returned TableConstraints then gets location, span, margin and float from child
 * elements.
 */
package quarovan.tablelayout;

import quarovan.text.TextValues;
import quarovan.util.IteratorUtil;
import quarovan.xml.XMLNode;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLGrid {

    public static void build(Grid grid, XMLNode node) {
        // Rows and columns must be built first, because component locations may refer to them by
        // name.
        Map<String, Integer>[] colAndRow2index = buildGrid(grid, node.findByTagName("table"));
        Map<String, Integer> col2index = colAndRow2index[0];
        Map<String, Integer> row2index = colAndRow2index[1];

        buildComponents(grid, node.findByTagName("components"), col2index, row2index);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer>[] buildGrid(Grid grid, XMLNode table_node) {
        Map<String, Integer> column2index = buildColumns(grid, table_node.findByTagName("columns"));
        Map<String, Integer> row2index = buildRows(grid, table_node.findByTagName("rows"));

        // Java cannot create a generic array directly, hence the cast. Index 0 holds the column
        // map and index 1 the row map.
        return (Map<String, Integer>[]) new Map<?, ?>[]{column2index, row2index};
    }

    private static Map<String, Integer> buildColumns(Grid grid, XMLNode columns_node) {
        Map<String, Integer> column2index = new HashMap<String, Integer>();

        // The counter starts at -1, so an unindexed first column gets 0. Each later unindexed
        // column gets the previous index plus one, and an explicit index resets the counter: index
        // 5 followed by an unindexed column gives 6.
        int c_index = -1;
        for (XMLNode column_node : IteratorUtil.foreach(columns_node.findAllByTagName("column"))) {
            c_index = TextValues.tryParseInt(column_node.getAttribute("index"), c_index + 1);

            // A repeated name overwrites the earlier entry, and an unrecognised or missing type
            // still gets its name mapped but no width.
            if (column_node.hasAttribute("name")) {
                column2index.put(column_node.getAttribute("name"), c_index);
            }

            String type = column_node.getAttribute("type");
            if ("fixed".equals(type)) {
                // Unlike the lenient parsing elsewhere, Integer.parseInt throws
                // NumberFormatException for a non-numeric size.
                int size = Integer.parseInt(column_node.getAttribute("size"));
                grid.setColumnWidth(c_index, size);
            } else if ("fill".equals(type)) {
                // The defaults are min 0, max Integer.MAX_VALUE and factor 1. The width is
                // whatever grid.fillHorizontal returns for them.
                int min = TextValues.tryParseInt(column_node.getAttribute("min"), 0);
                int max = TextValues.tryParseInt(column_node.getAttribute("max"), Integer.MAX_VALUE);
                float factor = TextValues.tryParseFloat(column_node.getAttribute("factor"), 1f);

                grid.setColumnWidth(c_index, grid.fillHorizontal(min, max, factor));
            } else if ("pref".equals(type)) {
                grid.setColumnWidth(c_index, grid.usePreferedWidth(c_index));
            }
        }

        return column2index;
    }

    /**
     * Mirrors buildColumns for rows and heights, with the same index counting, name mapping and
     * type handling.
     */
    private static Map<String, Integer> buildRows(Grid grid, XMLNode rows_node) {
        Map<String, Integer> row2index = new HashMap<String, Integer>();

        int r_index = -1;
        for (XMLNode row_node : IteratorUtil.foreach(rows_node.findAllByTagName("row"))) {
            r_index = TextValues.tryParseInt(row_node.getAttribute("index"), r_index + 1);

            if (row_node.hasAttribute("name")) {
                row2index.put(row_node.getAttribute("name"), r_index);
            }

            String type = row_node.getAttribute("type");
            if ("fixed".equals(type)) {
                int size = Integer.parseInt(row_node.getAttribute("size"));
                grid.setRowHeight(r_index, size);
            } else if ("fill".equals(type)) {
                int min = TextValues.tryParseInt(row_node.getAttribute("min"), 0);
                int max = TextValues.tryParseInt(row_node.getAttribute("max"), Integer.MAX_VALUE);
                float factor = TextValues.tryParseFloat(row_node.getAttribute("factor"), 1f);

                grid.setRowHeight(r_index, grid.fillVertical(min, max, factor));
            } else if ("pref".equals(type)) {
                grid.setRowHeight(r_index, grid.usePreferedHeight(r_index));
            }
        }

        return row2index;
    }

    private static void buildComponents(Grid grid, XMLNode components_node, Map<String, Integer> col2index, Map<String, Integer> row2index) {
        {
            // The grid colour is optional. Color.decode throws NumberFormatException for text it
            // cannot parse as a number. The painter is added before any component is built.
            String color = components_node.getAttribute("gridColor");
            if (color != null) {
                grid.getPanel().addPainter(grid.createGridPainter(Color.decode(color)));
            }
        }

        for (XMLNode component_node : IteratorUtil.foreach(components_node.findAllByTagName("component"))) {
            buildComponent(grid, component_node, col2index, row2index);
        }
    }

    private static void buildComponent(Grid grid, XMLNode component_node, Map<String, Integer> col2index, Map<String, Integer> row2index) {
        String type = component_node.getAttribute("type");

        Class<?> foundType = null;

        {

            // Candidates are tried in order and the first loadable class wins. "JButton" fails as
            // given and under java.awt, then loads from javax.swing, while "Button" resolves to
            // java.awt.Button.
            List<String> types = new ArrayList<String>();
            types.add(type);
            types.add("java.awt." + type);
            types.add("javax.swing." + type);

            for (String findType : types) {
                try {
                    foundType = Class.forName(findType);

                    break;
                } catch (Exception exc) {
                    continue;
                }
            }
        }

        if (foundType == null) {
            throw new IllegalArgumentException("No such type: " + type);
        }

        Component comp = null;

        // Without arg, the no-argument constructor is used; with arg, the public constructor
        // taking one String. Either failure, including a class that is not a Component, is
        // rethrown as IllegalArgumentException.
        if (component_node.hasAttribute("arg") == false) {
            try {
                comp = (Component) foundType.newInstance();
            } catch (Exception exc) {
                throw new IllegalArgumentException("Could not create Component of type: " + foundType.getName(), exc);
            }
        } else {
            String arg = component_node.getAttribute("arg");

            try {
                Constructor<?> constr = foundType.getConstructor(String.class);
                comp = (Component) constr.newInstance(arg);
            } catch (Exception exc) {
                throw new IllegalArgumentException("Could not create Component of type: " + foundType.getName() + " using arg: " + arg, exc);
            }
        }

        comp.setName(component_node.getAttribute("name"));
        // The steps below configure the constraints object returned here. Because the component is
        // already added, a later bounds or margin exception leaves it in the grid.
        TableConstraints tc = grid.addComponent(comp);

        // CELL TO SPAN

        int x = 0, y = 0;

        {
            XMLNode location_node = component_node.findByTagName("location");

            if (location_node != null) {
                // Each coordinate is parsed as a number first, with -1 as a marker. x="price"
                // parses to -1 and is then looked up as a column name, giving its index or 0 if
                // unknown. A literal "-1" also goes through the name lookup. Without a location
                // element the cell is (0, 0).
                x = TextValues.tryParseInt(location_node.getAttribute("x"), -1);
                y = TextValues.tryParseInt(location_node.getAttribute("y"), -1);

                // SOMEONE SPECIFIED THE COLUMNS/ROWS ID'S INSTEAD
                if (x == -1) {
                    Integer index = col2index.get(location_node.getAttribute("x"));
                    x = index == null ? 0 : index.intValue();
                }
                if (y == -1) {
                    Integer index = row2index.get(location_node.getAttribute("y"));
                    y = index == null ? 0 : index.intValue();
                }
            }
        }

        // The span defaults to 1 by 1. A value below 1 makes bounds throw after the position is
        // set.
        int w = 1, h = 1;

        {
            XMLNode span_node = component_node.findByTagName("span");

            if (span_node != null) {
                w = TextValues.tryParseInt(span_node.getAttribute("w"), w);
                h = TextValues.tryParseInt(span_node.getAttribute("h"), h);
            }
        }

        tc.bounds(x, y, w, h);

        // MARGIN

        int top = 0, left = 0, bottom = 0, right = 0;

        {
            XMLNode margin_node = component_node.findByTagName("margin");

            // Later settings override earlier ones: all first, then horizontal and vertical pairs,
            // then single sides. all=5, horizontal=2, left=8 gives top 5, left 8, bottom 5, right
            // 2.
            if (margin_node != null) {
                if (margin_node.hasAttribute("all")) {
                    int margin = TextValues.tryParseInt(margin_node.getAttribute("all"), 0);

                    top = left = bottom = right = margin;
                }

                if (margin_node.hasAttribute("horizontal")) {
                    left = right = TextValues.tryParseInt(margin_node.getAttribute("horizontal"), 0);
                }
                if (margin_node.hasAttribute("vertical")) {
                    top = bottom = TextValues.tryParseInt(margin_node.getAttribute("vertical"), 0);
                }

                left = TextValues.tryParseInt(margin_node.getAttribute("left"), left);
                right = TextValues.tryParseInt(margin_node.getAttribute("right"), right);
                top = TextValues.tryParseInt(margin_node.getAttribute("top"), top);
                bottom = TextValues.tryParseInt(margin_node.getAttribute("bottom"), bottom);
            }
        }

        // A negative value from any attribute makes margin throw IllegalArgumentException.
        tc.margin(top, left, bottom, right);

        // FLOAT

        {
            XMLNode float_node = component_node.findByTagName("float");

            // Only attributes that are present replace the default "fill"; the strings are not
            // validated here.
            if (float_node != null) {
                String hori = float_node.getAttribute("horizontal");
                if (hori != null) {
                    tc.horizontalFloat(hori);
                }

                String vert = float_node.getAttribute("vertical");
                if (vert != null) {
                    tc.verticalFloat(vert);
                }
            }
        }
    }
}
