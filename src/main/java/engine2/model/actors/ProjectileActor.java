/*
 * Moves one item like a simple projectile. Forces and pushes accumulate between ticks, and act
 * folds them into a persistent velocity, scales it by drag, and writes the new position into the
 * item's matrix. Local-frame vectors are rotated by the matrix orientation before use, while
 * global ones are used as given. One-shot forces and the push are cleared at the end of each act,
 * whereas the constant forces persist until set or adjusted again.
 */
package engine2.model.actors;

import quarovan.math.Matrix4;
import quarovan.math.Vec3;

import engine2.model.Item;

public class ProjectileActor implements Actor {
	private final Item item;
	private final Vec3 velocity;

	/**
	 * Multiplies velocity once per tick after forces are added; 1 keeps speed, 0.5 halves it.
	 */
	private float drag;
	/**
	 * Handed to the matrix's translate after the new origin is set, so it shifts the item without
	 * entering velocity.
	 */
	private final Vec3 appliedPush;
	private final Vec3 constantGlobalForce;
	private final Vec3 constantLocalForce;
	/**
	 * One-shot forces since the last tick; during act it also collects the constant and rotated
	 * local forces as the total.
	 */
	private final Vec3 appliedGlobalForces;
	private final Vec3 appliedLocalForces;

	public ProjectileActor(Item item) {
		this.item = item;

		this.velocity = new Vec3();

		this.drag = 1f;
		this.appliedPush = new Vec3();

		this.constantGlobalForce = new Vec3();
		this.constantLocalForce = new Vec3();
		this.appliedGlobalForces = new Vec3();
		this.appliedLocalForces = new Vec3();
	}

	public void setDrag(float factor) {
		this.drag = factor;
	}

	public void applyLocalMove(Vec3 push) {
		this.appliedPush.add(push);
	}

	public float calcVelocity() {
		return this.velocity.length();
	}

	public Vec3 fillVelocity(Vec3 fill) {
		return fill.load(this.velocity);
	}

	public void setGlobalVelocity(Vec3 velocity) {
		this.velocity.load(velocity);
	}

	/**
	 * The argument vector is rotated in place, so the caller's vector is changed.
	 */
	public void setLocalVelocity(Vec3 velocity) {
		this.item.matrix().transformOrientation(velocity);
		this.velocity.load(velocity);
	}

	public void applyGlobalForce(Vec3 force) {
		this.appliedGlobalForces.add(force);
	}

	public void applyLocalForce(Vec3 force) {
		this.appliedLocalForces.add(force);
	}

	public void setConstantGlobalForce(Vec3 force) {
		this.constantGlobalForce.load(force);
	}

	public void adjustConstantGloballForce(Vec3 force) {
		this.constantGlobalForce.add(force);
	}

	public void fillConstantGlobalForce(Vec3 fill) {
		fill.load(this.constantGlobalForce);
	}

	public void setConstantLocalForce(Vec3 force) {
		this.constantLocalForce.load(force);
	}

	public void adjustConstantLocalForce(Vec3 force) {
		this.constantLocalForce.add(force);
	}

	public void fillConstantLocalForce(Vec3 fill) {
		fill.load(this.constantLocalForce);
	}

	@Override
	public void act(Item item, long now) {
		// The actor is bound to the item given at construction, and acting for another item would
		// move the wrong matrix.
		if (this.item != item)
			throw new IllegalStateException();

		this.appliedGlobalForces.add(this.constantGlobalForce);

		this.appliedLocalForces.add(this.constantLocalForce);
		Matrix4 matrix = this.item.matrix();
		// Rotation comes after adding the constant local force so both local parts are turned into
		// world orientation together.
		matrix.transformOrientation(this.appliedLocalForces);

		this.appliedGlobalForces.add(this.appliedLocalForces);

		this.velocity.add(this.appliedGlobalForces);
		// Drag applies after forces: from rest, a total force of (1,0,0) with drag 0.5 gives
		// velocity (0.5,0,0) this tick.
		this.velocity.mul(this.drag);

		// appliedLocalForces is no longer needed and serves as scratch space
		Vec3 position = this.appliedLocalForces;
		// New position is the current origin plus the damped velocity, e.g. origin (2,0,0) and
		// velocity (0.5,0,0) gives (2.5,0,0).
		matrix.fillOrigin(position);
		position.add(this.velocity);

		matrix.setTranslate(position);
		matrix.translate(this.appliedPush);

		// Clearing stops one-shot forces and the push from repeating next tick; constant forces
		// are re-added at the start of each act.
		this.appliedGlobalForces.load(0f);
		this.appliedLocalForces.load(0f);
		this.appliedPush.load(0f);
	}
}
