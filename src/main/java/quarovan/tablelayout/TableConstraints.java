/*
 * Mutable, chainable placement settings for one grid component: cell position, span, four margins
 * and two float strings. Each setter checks its input before assigning and returns this, so calls
 * can be chained.
 */
package quarovan.tablelayout;

public class TableConstraints {

    /**
     * These fields are public, so direct writes skip the non-negative check that position applies.
     */
    public int col;
    public int row;

    public int w = 1; // c, r, w, h
    public int h = 1;

    public int top; // t, l, b, r
    public int left;
    public int bottom;
    public int right;

    /**
     * The float modes default to "fill" and are stored as given; no value is checked here.
     */
    public String hori = "fill";
    public String vert = "fill";

    /**
     * Both indices are checked before either is assigned, so a rejected call leaves the cell
     * unchanged.
     */
    public TableConstraints position(int col, int row) {
        if (col < 0) {
            throw new IllegalArgumentException();
        }
        if (row < 0) {
            throw new IllegalArgumentException();
        }

        this.col = col;
        this.row = row;

        return this;
    }

    public TableConstraints position(TableConstraints tc) {
        return this.position(tc.col, tc.row);
    }

    public TableConstraints span(int w, int h) {
        if (w < 1) {
            throw new IllegalArgumentException();
        }
        if (h < 1) {
            throw new IllegalArgumentException();
        }

        this.w = w;
        this.h = h;

        return this;
    }

    public TableConstraints span(TableConstraints tc) {
        return this.span(tc.w, tc.h);
    }

    /**
     * position runs before span, so bounds(2, 3, 0, 1) moves the cell to (2, 3) and then throws on
     * the zero width.
     */
    public TableConstraints bounds(int col, int row, int w, int h) {
        this.position(col, row);
        this.span(w, h);

        return this;
    }

    public TableConstraints bounds(TableConstraints tc) {
        return this.bounds(tc.col, tc.row, tc.w, tc.h);
    }

    /**
     * The offsets are relative: moving from column 1 by -2 gives -1, which position rejects.
     */
    public TableConstraints move(int col, int row) {
        this.position(this.col + col, this.row + row);
        return this;
    }

    public TableConstraints margin(int s) {
        return margin(s, s, s, s);
    }

    /**
     * Horizontal goes to left and right, and vertical to top and bottom: margin(4, 2) gives top 2,
     * left 4, bottom 2, right 4.
     */
    public TableConstraints margin(int h, int v) {
        return margin(v, h, v, h);
    }

    public TableConstraints margin(int top, int left, int bottom, int right) {
        // OR keeps the sign bit of any negative operand, so one test covers all four values: 3 |
        // -1 is -1.
        if ((top | left | bottom | right) < 0) {
            throw new IllegalArgumentException("negative margin");
        }

        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        return this;
    }

    /**
     * A null argument keeps the current value here, while horizontalFloat and verticalFloat store
     * null as given.
     */
    public TableConstraints setFloat(String hori, String vert) {
        if (hori != null) {
            this.hori = hori;
        }
        if (vert != null) {
            this.vert = vert;
        }
        return this;
    }

    public TableConstraints horizontalFloat(String type) {
        this.hori = type;
        return this;
    }

    public TableConstraints verticalFloat(String type) {
        this.vert = type;
        return this;
    }
}
