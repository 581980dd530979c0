package quarovan.verlet.liquid;

import quarovan.util.Bag;

public interface DropVisitor {
	/**
	 * Receives integer data coordinates plus two bags of drops, split into insiders and outsiders.
	 */
	void visit(int dataX, int dataY, int dataZ, Bag<Drop> insiders, Bag<Drop> outsiders);
}
