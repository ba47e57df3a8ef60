/*
 * Read once at class load, so changing the setting later takes effect only after a restart.
 */
package norterex;

/**
 * The extended debug switch: with the "debug.extendedActions" setting on, the debug menu also
 * offers the actions that throw, allocate memory or never finish.
 */
public final class DebugConfig {
	public static final boolean extendedActions = ConfigReader.getBoolean("debug.extendedActions", false);

	private DebugConfig() {
	}
}
