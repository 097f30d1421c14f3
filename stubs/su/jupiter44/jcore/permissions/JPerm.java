// Stand-in for the core library's permission class: only what the crates plug-in calls.
package su.jupiter44.jcore.permissions;

public class JPerm {

	private final String node;

	public JPerm(String node) {
		this.node = node;
	}

	public String getNode() {
		return node;
	}

}
