/*
 * Callback receiving each visited item together with its renderable.
 */
package engine2.model;

public interface RenderableVisitor {
    public void visit(Item item, Renderable renderable);
}
