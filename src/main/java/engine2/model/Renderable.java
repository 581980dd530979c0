/*
 * Drawing callback stored on an Item and given the Item to draw.
 */
package engine2.model;

public interface Renderable {
    public void render(Item item);
}
