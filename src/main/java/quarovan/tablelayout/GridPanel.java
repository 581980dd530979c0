/*
 * A panel with no layout manager that hands layout to its grid and runs the added painters, in the
 * order added, after painting its own background.
 */
package quarovan.tablelayout;

import javax.swing.JPanel;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Laid out by its Grid; painters draw over the background, under the components.
 */
public class GridPanel extends JPanel {

    private final Grid grid;
    private final List<Painter> painters = new ArrayList<Painter>();

    GridPanel(Grid grid) {
        // With no layout manager, Swing's layout pass reaches doLayout, which calls the grid
        // instead.
        super(null);
        this.grid = grid;
    }

    public void addPainter(Painter painter) {
        painters.add(painter);
        // Repainting shows the new painter without waiting for an unrelated repaint.
        this.repaint();
    }

    @Override
    public void doLayout() {
        grid.layout();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Painter painter : painters) {
            painter.paint(g);
        }
    }
}
