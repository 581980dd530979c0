package engine2.model.tickables;

import quarovan.math.FastMath;
import quarovan.math.Matrix4;
import quarovan.math.Vec3;

import engine2.model.Item;

/**
 * Keeps a 2D position and rotation for an item and rebuilds the item's matrix from them on each
 * tick; movement requests accumulate and are applied once per tick.
 */
public class BasicMovement2D implements Tickable {
	 private final Item item;
	 private final Vec3 position;
	 private float tickForwardDistance; // distance to move in current tick
	 private float tickSidewaysDistance; // distance to move in current tick
	 private float rotation;

	 public BasicMovement2D(Item item) {
		  this.item = item;
		  this.position = new Vec3();
		  this.fetch();
	 }

	 /**
	  * Reloads position and rotation from the item's current matrix, so edits made to the matrix
	  * directly are not overwritten on the next tick.
	  */
	 public void fetch() {
		  item.matrix().fillOrigin(this.position);

		  // derive the rotation from the direction the matrix maps the x-axis to, negated as in tick
		  Vec3 vector = item.matrix().transformOrientation(new Vec3(1.0f, 0.0f, 0.0f));
		  this.rotation = -FastMath.atan2Deg(vector.y, vector.x);
	 }

	 public void setPosition(float x, float y) {
		  this.position.load(x, y, 0.0f);
	 }

	 public void setPosition(Vec3 position) {
		  this.position.load(position);
	 }

	 public Vec3 getPosition() {
		  return this.position;
	 }

	 // +y forward
	 // +x right 
	 // -y backward
	 // -x left
	 public void moveForward(float distance) {
		  this.tickForwardDistance += distance;
	 }

	 public void moveSideways(float distance) {
		  this.tickSidewaysDistance += distance;
	 }

	 public void setRotation(float rotation) {
		  this.rotation = rotation;
	 }

	 public void rotate(float rotate) {
		  this.rotation += rotate;
	 }

	 public float getRotation() {
		  return this.rotation;
	 }

	 @Override
	 public void tick(long now) {
		  Matrix4 local = item.matrix();

		  local.identity();
		  local.translate(this.position);
		  // Rotation is negated, so a positive rotation turns clockwise when viewed with +y up.
		  local.rotZ(-this.rotation);
		  // Translating after the rotation makes the distances relative to the item's facing: +y
		  // moves forward, +x moves right.
		  local.translate(this.tickSidewaysDistance, this.tickForwardDistance, 0.0f);

		  // Reads the moved origin back so the next tick starts from the new position.
		  local.fillOrigin(this.position);

		  // clear distances for next tick
		  this.tickForwardDistance = 0.0f;
		  this.tickSidewaysDistance = 0.0f;
	 }
}
