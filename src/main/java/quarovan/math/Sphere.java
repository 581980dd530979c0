/*
 * A mutable sphere; load copies values into the existing origin vector instead of sharing it.
 */
package quarovan.math;

public class Sphere {
	public final Vec3 origin = new Vec3();
	public float radius;

	public Sphere load(Sphere s) {
		this.origin.load(s.origin);
		this.radius = s.radius;
		return this;
	}
}
