package engine2.model;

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
            // Ticks over a copy, so an item's sensor may remove items from the scene.
            for (Item item : this.scene.findAllItems()) {
                item.tick(now);
            }
        }
    }
}
