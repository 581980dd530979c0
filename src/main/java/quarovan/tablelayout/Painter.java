package quarovan.tablelayout;

import java.awt.Graphics;

/**
 * Draws onto a grid panel's graphics after its background and before its child components.
 */
public interface Painter {

    public void paint(Graphics g);
}
