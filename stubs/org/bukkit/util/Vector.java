// Stand-in for the server API's vector: only what the crates plug-in calls.
package org.bukkit.util;

public class Vector implements Cloneable {

	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public Vector multiply(double m) {
		return multiply(new Vector(m, m, m));
	}

	public Vector multiply(Vector v) {
		x *= v.x;
		y *= v.y;
		z *= v.z;
		return this;
	}

	public Vector clone() {
		return new Vector(x, y, z);
	}

	/**
	 * The server API gives x,y,z joined by commas at full precision.
	 */
	public String toString() {
		return String.format("%.2f %.2f %.2f", x, y, z);
	}
}
