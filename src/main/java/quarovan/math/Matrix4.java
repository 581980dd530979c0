package quarovan.math;

import java.nio.FloatBuffer;

/**
 * Row-major, transforming column vectors: the translation is in the last column. translate and
 * rotZ apply in the local frame (the matrix is multiplied on the right).
 */
public class Matrix4 {
	private final float[] m = new float[16];

	public Matrix4() {
		this.identity();
	}

	public Matrix4 identity() {
		for (int i = 0; i < 16; i++)
			this.m[i] = (i % 5 == 0) ? 1f : 0f;
		return this;
	}

	public Matrix4 set(Matrix4 src) {
		System.arraycopy(src.m, 0, this.m, 0, 16);
		return this;
	}

	public Matrix4 setRow(int row, Vec4 v) {
		int i = row * 4;
		this.m[i + 0] = v.x;
		this.m[i + 1] = v.y;
		this.m[i + 2] = v.z;
		this.m[i + 3] = v.w;
		return this;
	}

	public Matrix4 setTranslate(Vec3 v) {
		// Only the last column of rows 0 to 2 is set; rotation and scale are kept.
		this.m[3] = v.x;
		this.m[7] = v.y;
		this.m[11] = v.z;
		return this;
	}

	public Matrix4 translate(Vec3 v) {
		return this.translate(v.x, v.y, v.z);
	}

	public Matrix4 translate(float x, float y, float z) {
		for (int i = 0; i < 16; i += 4)
			this.m[i + 3] += this.m[i] * x + this.m[i + 1] * y + this.m[i + 2] * z;
		return this;
	}

	/**
	 * Counter-clockwise in degrees, seen from +z with +y up.
	 */
	public Matrix4 rotZ(float degrees) {
		double rad = Math.toRadians(degrees);
		float c = (float) Math.cos(rad);
		float s = (float) Math.sin(rad);
		for (int i = 0; i < 16; i += 4) {
			// a and b keep the old column values so both new columns are built from them.
			float a = this.m[i];
			float b = this.m[i + 1];
			// For new column 0 = c * col0 + s * col1 and new column 1 = c * col1 - s * col0, this
			// is M times the z rotation.
			this.m[i] = a * c + b * s;
			this.m[i + 1] = b * c - a * s;
		}
		return this;
	}

	public Vec3 fillOrigin(Vec3 fill) {
		return fill.load(this.m[3], this.m[7], this.m[11]);
	}

	/**
	 * Transforms the point in place, translation included.
	 */
	public Vec3 transform(Vec3 v) {
		this.transformOrientation(v);
		// w is taken as 1 and the bottom row is ignored; nothing is divided by w.
		return v.load(v.x + this.m[3], v.y + this.m[7], v.z + this.m[11]);
	}

	/**
	 * Transforms the direction in place: rotation and scale only.
	 */
	public Vec3 transformOrientation(Vec3 v) {
		float[] m = this.m;
		// All three arguments are evaluated before load writes, so the old x, y and z are used
		// throughout.
		return v.load(m[0] * v.x + m[1] * v.y + m[2] * v.z, m[4] * v.x + m[5] * v.y + m[6] * v.z, m[8] * v.x + m[9] * v.y + m[10] * v.z);
	}

	/**
	 * Puts the 16 values column by column, the order OpenGL reads.
	 */
	public void getTranspose(FloatBuffer buf) {
		// Writes 16 floats from buf's position and advances it, so buf needs that much room left.
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				buf.put(this.m[row * 4 + col]);
	}
}
