package engine2.model;

import quarovan.math.Sphere;

import engine2.model.spatial.ItemVisitor;
import engine2.model.spatial.SpatialCuller;

public class Game {
    private Scene scene;

    public void setScene(final Scene scene) {
        this.scene = scene;
    }

    public final Scene getScene() {
        return this.scene;
    }

    /**
     * Ticks every item in the scene with one shared millisecond timestamp, so all items see the
     * same time.
     */
    public void tick() {
        final long now = System.nanoTime() / 1000000;

        if (this.scene != null) {
            this.scene.visitItems(new ItemVisitor() {
                @Override
                public void visit(Item item) {
                    item.tick(now);
                }
            }, new SpatialCuller() {
                @Override
                public boolean accept(Sphere boundingSphere) {
                    return true;
                }
            });
        }
    }
}
