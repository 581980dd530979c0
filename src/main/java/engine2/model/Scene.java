/*
 * Wraps an ItemSpatial that stores the items, plus a list of Tickable objects. Item operations
 * check for null and an unset spatial, then delegate to it; tick(now) passes the time to each
 * tickable in insertion order. findAllItems gathers every item into a new list by visiting with a
 * culler that accepts all spheres.
 */
package engine2.model;

import quarovan.math.Sphere;

import engine2.model.spatial.ItemSpatial;
import engine2.model.spatial.ItemVisitor;
import engine2.model.spatial.SpatialCuller;
import engine2.model.tickables.Tickable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Scene implements Tickable {
    private ItemSpatial spatial;

    public void setSpatial(ItemSpatial spatial) {
        // Once set, the spatial can be replaced but never cleared.
        if (spatial == null) {
            throw new NullPointerException();
        }

        this.spatial = spatial;
    }

    public ItemSpatial getSpatial() {
        return this.spatial;
    }
    
    /**
     * Iterated directly by tick, so a tickable must not add or remove tickables during its tick;
     * the LinkedList iterator may throw ConcurrentModificationException.
     */
    private Collection<Tickable> tickables = new LinkedList<Tickable>();
    
    public void addTickable(Tickable tickable) {
        this.tickables.add(tickable);
    }
    
    public void removeTickable(Tickable tickable) {
        // Removes the first equal entry; absent ones are ignored.
        this.tickables.remove(tickable);
    }

    @Override
    public void tick(long now) {
        for (Tickable tickable : this.tickables) {
            tickable.tick(now);
        }
    }

    public void putItem(Item item) {
        if (item == null) {
            throw new NullPointerException();
        }
        // Every item operation needs a spatial; until setSpatial is called they throw
        // IllegalStateException.
        if (this.spatial == null) {
            throw new IllegalStateException();
        }
        
        this.spatial.put(item);
    }

    public void updateItem(Item item) {
        if (item == null) {
            throw new NullPointerException();
        }
        if (this.spatial == null) {
            throw new IllegalStateException();
        }
        
        this.spatial.update(item);
    }

    public void removeItem(Item item) {
        if (item == null) {
            throw new NullPointerException();
        }
        if (this.spatial == null) {
            throw new IllegalStateException();
        }
        
        this.spatial.remove(item);
    }

    public void clearItems() {
        if (this.spatial == null) {
            throw new IllegalStateException();
        }
        
        this.spatial.clear();
    }

    public List<Item> findAllItems() {
        // A fresh list, so callers can change the scene while walking it.
        final List<Item> items = new ArrayList<Item>();

        ItemVisitor visitor = new ItemVisitor() {
            @Override
            public void visit(Item item) {
                items.add(item);
            }
        };
        SpatialCuller culler = new SpatialCuller() {
            @Override
            public boolean accept(Sphere boundingSphere) {
                return true;
            }
        };

        this.visitItems(visitor, culler);

        return items;
    }

    public void visitItems(ItemVisitor visitor, SpatialCuller culler) {
        if (this.spatial == null) {
            throw new IllegalStateException();
        }
        
        this.spatial.visit(visitor, culler);
    }
}
