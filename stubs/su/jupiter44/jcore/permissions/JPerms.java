// Stand-in for the core library's permission constants: only what the crates plug-in calls.
package su.jupiter44.jcore.permissions;

public class JPerms {

	public static final JPerm ADMIN = new JPerm("crates.admin");

}
