/*
 * Visitor that renders each visited renderable against its item, with no sorting or filtering.
 */
package engine2.model.conv;

import engine2.model.Item;
import engine2.model.Renderable;
import engine2.model.RenderableVisitor;

public class SimpleRenderableVisitor implements RenderableVisitor {
	@Override
	public void visit(Item item, Renderable rend) {
		rend.render(item);
	}
}
