/*
 * Holds one scene object: a transform matrix, an optional renderable, a world-space bounding
 * sphere and lazily created lists of actors and sensors. tick(now) runs every actor with this
 * item, then polls every sensor, each list from last element to first.
 */
package engine2.model;

import quarovan.math.Matrix4;
import quarovan.math.Sphere;
import quarovan.math.Vec3;

import engine2.model.actors.Actor;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class Item {
    private final Matrix4 transform;

    // render data
    private Renderable renderable = null;

    // bounding sphere in world space.
    private final Sphere boundingSphere = new Sphere();

    // behavior
    private ArrayList<Actor> actors;
    private ArrayList<Sensor> sensors;

    public Item() {
        this.transform = new Matrix4();
    }

    /**
     * Returns the live matrix, so changes through it move the item; the sphere's origin follows
     * only after calcBoundingSphere.
     */
    public Matrix4 matrix() {
        return this.transform;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public boolean hasRenderable() {
        return (this.renderable != null);
    }

    public Renderable getRenderable() {
        return this.renderable;
    }

    public void setBoundingRadius(float radius) {
        // Negative radii are rejected; zero is allowed.
        if (radius < 0.0f) {
            throw new IllegalArgumentException();
        }

        this.boundingSphere.radius = radius;
    }

    public void setBoundingSphere(Sphere s) {
        // Loads s into the existing final sphere, so references from getBoundingSphere see the new
        // values.
        this.boundingSphere.load(s);
    }

    public void calcBoundingSphere() {
        // Writes into the sphere in place where the transform maps the local point (0,0,0); the
        // radius is left as set.
        Vec3 origin = this.boundingSphere.origin;
        origin.load(0.0f, 0.0f, 0.0f);
        this.transform.transform(origin);
    }

    public Sphere getBoundingSphere() {
        return this.boundingSphere;
    }

    public void addActor(Actor actor) {
        if (actor == null) {
            throw new NullPointerException();
        }
        
        // Created on first add; items without actors keep null, which tick checks.
        if (this.actors == null) {
            this.actors = new ArrayList<Actor>();
        }
        
        this.actors.add(actor);
    }

    public void removeActor(Actor actor) {
        if (actor == null) {
            throw new NullPointerException();
        }
        
        if (this.actors == null) {
            throw new NoSuchElementException("actor: " + actor);
        }
        
        // Removes the first equal actor; an absent actor is an error, as when none was ever added.
        if (!this.actors.remove(actor)) {
            throw new NoSuchElementException("actor: " + actor);
        }
    }
    
    public void clearActors() {
        if (this.actors != null) {
            this.actors.clear();
        }
    }
    
    public void addSensor(Sensor sensor) {
        if (sensor == null) {
            throw new NullPointerException();
        }
        
        if (this.sensors == null) {
            this.sensors = new ArrayList<Sensor>();
        }
        
        this.sensors.add(sensor);
    }
    
    public void removeSensor(Sensor sensor) {
        if (sensor == null) {
            throw new NullPointerException();
        }
        
        if (this.sensors == null) {
            throw new NoSuchElementException("sensor: " + sensor);
        }
        
        if (!this.sensors.remove(sensor)) {
            throw new NoSuchElementException("sensor: " + sensor);
        }
    }
    
    public void clearSensors() {
        if (this.sensors != null) {
            this.sensors.clear();
        }
    }

    public void tick(long now) {
        if (this.actors != null) {
            // Walking backward lets an actor remove itself during act without skipping others;
            // actors added during the pass wait for the next tick.
            for (int i = this.actors.size() - 1; i >= 0; i--) {
                this.actors.get(i).act(this, now);
            }
        }

        if (this.sensors != null) {
            for (int i = this.sensors.size() - 1; i >= 0; i--) {
                this.sensors.get(i).poll(now);
            }
        }
    }
}
