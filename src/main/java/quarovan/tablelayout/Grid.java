/*
 * Places components on a panel with no layout manager, in a table whose column widths and row
 * heights are fixed, share the leftover space, or fit the largest preferred size in that column or
 * row. Each added component gets constraints for its cell, span, insets and alignment. When Swing
 * lays out the panel, layout computes the cell edges for both axes and then sets each component's
 * bounds inside its span. The edges of the last layout are kept for the grid painter.
 */
package quarovan.tablelayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Grid {

    /**
     * A column width or row height: fixed (min == max, factor 0), fill (min, max, factor) or the
     * preferred size of the components in column or row pref.
     */
    public static class Size {

        /**
         * pref is the index of the column or row to measure, or -1 when unused.
         */
        final int min, max, pref;
        final float factor;

        Size(int min, int max, float factor, int pref) {
            this.min = min;
            this.max = max;
            this.factor = factor;
            this.pref = pref;
        }
    }

    /**
     * Created with this grid, so the panel's doLayout calls back into layout.
     */
    private final GridPanel panel = new GridPanel(this);
    /**
     * Insertion order fixes the order in which layout places components and lookup matches names.
     */
    private final Map<Component, TableConstraints> constraints = new LinkedHashMap<Component, TableConstraints>();
    private final List<Size> columns = new ArrayList<Size>();
    private final List<Size> rows = new ArrayList<Size>();

    // cell edges of the last layout
    private int[] colX = {0};
    /**
     * Both start as a single zero edge until the first layout replaces them.
     */
    private int[] rowY = {0};

    public GridPanel getPanel() {
        return panel;
    }

    /**
     * layout reads the returned constraints, so changes made to them later take effect at the next
     * layout.
     */
    public TableConstraints addComponent(Component comp) {
        TableConstraints tc = new TableConstraints();
        constraints.put(comp, tc);
        panel.add(comp);
        return tc;
    }

    public void setColumnWidth(int index, int size) {
        // Fixed: min and max are equal and the factor is 0.
        setColumnWidth(index, new Size(size, size, 0f, -1));
    }

    public void setColumnWidth(int index, Size size) {
        set(columns, index, size);
    }

    public void setRowHeight(int index, int size) {
        setRowHeight(index, new Size(size, size, 0f, -1));
    }

    public void setRowHeight(int index, Size size) {
        set(rows, index, size);
    }

    /**
     * A factor of 0 here makes edges treat the size as fixed at min.
     */
    public Size fillHorizontal(int min, int max, float factor) {
        return new Size(min, max, factor, -1);
    }

    public Size fillVertical(int min, int max, float factor) {
        return new Size(min, max, factor, -1);
    }

    /**
     * min, max and factor are ignored once pref is 0 or more.
     */
    public Size usePreferedWidth(int index) {
        return new Size(0, 0, 0f, index);
    }

    public Size usePreferedHeight(int index) {
        return new Size(0, 0, 0f, index);
    }

    public Painter createGridPainter(final Color color) {
        return new Painter() {
            @Override
            public void paint(Graphics g) {
                g.setColor(color);
                // Vertical lines run down to the bottom edge and horizontal lines across to the
                // right edge found by the last layout.
                for (int x : colX) {
                    g.drawLine(x, 0, x, rowY[rowY.length - 1]);
                }
                for (int y : rowY) {
                    g.drawLine(0, y, colX[colX.length - 1], y);
                }
            }
        };
    }

    /**
     * Sets each field annotated @TableLookup("name") on target to the component of that name.
     */
    public void lookup(Object target) throws IllegalAccessException {
        // Only fields declared on the target's own class are searched; when several components
        // share the name, the last one added is the one left in the field.
        for (Field field : target.getClass().getDeclaredFields()) {
            TableLookup lookup = field.getAnnotation(TableLookup.class);
            if (lookup == null) {
                continue;
            }
            for (Component comp : constraints.keySet()) {
                if (lookup.value().equals(comp.getName())) {
                    field.setAccessible(true);
                    field.set(target, comp);
                }
            }
        }
    }

    void layout() {
        colX = edges(columns, panel.getWidth(), true);
        rowY = edges(rows, panel.getHeight(), false);

        for (Map.Entry<Component, TableConstraints> entry : constraints.entrySet()) {
            Component comp = entry.getKey();
            TableConstraints tc = entry.getValue();
            Dimension pref = comp.getPreferredSize();

            // Cell indices beyond the last edge are clamped to it, so a cell past the defined
            // columns sits at the far edge with no width before insets.
            int x = colX[Math.min(tc.col, colX.length - 1)] + tc.left;
            int y = rowY[Math.min(tc.row, rowY.length - 1)] + tc.top;
            // For example, with edges 0, 50, 130 and 200, col 1 and w 2 span from 50 to 200, minus
            // the right inset.
            int w = colX[Math.min(tc.col + tc.w, colX.length - 1)] - tc.right - x;
            int h = rowY[Math.min(tc.row + tc.h, rowY.length - 1)] - tc.bottom - y;

            // With "fill" the component takes the whole inner span; otherwise it keeps its
            // preferred size, shifted by alignment, and can extend past its cell.
            comp.setBounds(x + offset(tc.hori, w, pref.width), y + offset(tc.vert, h, pref.height),
                    tc.hori.equals("fill") ? w : pref.width, tc.vert.equals("fill") ? h : pref.height);
        }
    }

    private static int offset(String type, int space, int pref) {
        if (type.equals("center")) {
            // For example, space 100 and pref 40 give 30; any alignment other than center, right
            // or bottom gives 0.
            return (space - pref) / 2;
        }
        if (type.equals("right") || type.equals("bottom")) {
            return space - pref;
        }
        return 0;
    }

    /**
     * Fill sizes share what fixed and pref sizes leave by factor; while the clamped shares do not
     * add up, those clamped in the direction of the excess keep their bound and the rest share
     * again.
     */
    private int[] edges(List<Size> sizes, int total, boolean horizontal) {
        int[] len = new int[sizes.size()];
        List<Integer> fill = new ArrayList<Integer>();

        // First pass: preferred and fixed sizes take their length out of total, and fill indices
        // wait for the second pass.
        for (int i = 0; i < len.length; i++) {
            Size size = sizes.get(i);
            if (size == null) {
                continue;
            }
            if (size.pref >= 0) {
                len[i] = prefSize(size.pref, horizontal);
            } else if (size.factor == 0f) {
                len[i] = size.min;
            } else {
                fill.add(i);
                continue;
            }
            total -= len[i];
        }

        // For example, with total 300 and two factor-1 fills, A with max 50 and B with max 1000,
        // both get 150 and A clamps to 50, an excess of -100; A is at its max, so it leaves with
        // total 250, and B then gets 250.
        while (!fill.isEmpty()) {
            float factors = 0f;
            for (int i : fill) {
                factors += sizes.get(i).factor;
            }

            int excess = 0;
            for (int i : fill) {
                Size size = sizes.get(i);
                int share = Math.round(total * size.factor / factors);
                len[i] = Math.max(size.min, Math.min(size.max, share));
                excess += len[i] - share;
            }
            // Either no share was clamped or the clamps cancelled out, so the lengths stand.
            if (excess == 0) {
                break;
            }

            for (Iterator<Integer> it = fill.iterator(); it.hasNext(); ) {
                int i = it.next();
                // A nonzero excess means at least one length sits at that bound when min is not
                // above max, so each round removes a fill.
                if (len[i] == (excess > 0 ? sizes.get(i).min : sizes.get(i).max)) {
                    total -= len[i];
                    it.remove();
                }
            }
        }

        // Prefix sums: edges[0] is 0 and the last edge is the total length used, which can differ
        // from the panel size.
        int[] edges = new int[len.length + 1];
        for (int i = 0; i < len.length; i++) {
            edges[i + 1] = edges[i] + len[i];
        }
        return edges;
    }

    /**
     * Only components spanning exactly one column or row count, together with their insets; if
     * none does, the result is 0.
     */
    private int prefSize(int index, boolean horizontal) {
        int max = 0;
        for (Map.Entry<Component, TableConstraints> entry : constraints.entrySet()) {
            TableConstraints tc = entry.getValue();
            Dimension pref = entry.getKey().getPreferredSize();
            if (horizontal && tc.col == index && tc.w == 1) {
                max = Math.max(max, pref.width + tc.left + tc.right);
            } else if (!horizontal && tc.row == index && tc.h == 1) {
                max = Math.max(max, pref.height + tc.top + tc.bottom);
            }
        }
        return max;
    }

    private static void set(List<Size> sizes, int index, Size size) {
        // Unset indices below index are padded with null, which edges gives length 0.
        while (sizes.size() <= index) {
            sizes.add(null);
        }
        sizes.set(index, size);
    }
}
