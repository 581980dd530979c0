/*
 * A mutable three-float vector whose operations change this object in place and return it for
 * chaining, so callers copy with load first when the original must be kept.
 */
package quarovan.math;

public class Vec3 {
	public float x, y, z;

	/**
	 * Starts at zero.
	 */
	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		this.load(x, y, z);
	}

	public float x() {
		return this.x;
	}

	public float y() {
		return this.y;
	}

	public float z() {
		return this.z;
	}

	/**
	 * Sets all three components to the same value.
	 */
	public Vec3 load(float xyz) {
		return this.load(xyz, xyz, xyz);
	}

	public Vec3 load(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vec3 load(Vec3 v) {
		return this.load(v.x, v.y, v.z);
	}

	/**
	 * add, sub and mul overwrite this vector; the argument is left unchanged.
	 */
	public Vec3 add(Vec3 v) {
		return this.load(this.x + v.x, this.y + v.y, this.z + v.z);
	}

	public Vec3 sub(Vec3 v) {
		return this.load(this.x - v.x, this.y - v.y, this.z - v.z);
	}

	public Vec3 mul(float f) {
		return this.load(this.x * f, this.y * f, this.z * f);
	}

	/**
	 * Euclidean length, computed in float and rounded back to float.
	 */
	public float length() {
		return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}
}
