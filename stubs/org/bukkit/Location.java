// Stand-in for the server API's location: only what the crates plug-in calls.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {

	private World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location add(Vector v) {
		return add(v.getX(), v.getY(), v.getZ());
	}

	// The way the location faces: players here always face south, level (yaw and pitch 0).
	public Vector getDirection() {
		return new Vector(0, 0, 1);
	}

	public Location clone() {
		return new Location(world, x, y, z);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Location)) return false;
		Location l = (Location) o;
		return world == l.world && x == l.x && y == l.y && z == l.z;
	}

	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	public String toString() {
		// Bukkit's Location also prints its world, pitch and yaw, which this stub lacks; here only
		// the three coordinates are printed, to two decimal places.
		return String.format("%.2f %.2f %.2f", x, y, z);
	}
}
