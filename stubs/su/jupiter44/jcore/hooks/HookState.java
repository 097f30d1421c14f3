// Stand-in for the core library's hook result enum: only what the crates plug-in calls.
package su.jupiter44.jcore.hooks;

public enum HookState {
	SUCCESS,
	FAIL
}
