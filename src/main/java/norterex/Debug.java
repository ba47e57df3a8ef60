/*
 * Both switches are computed once when the class loads and never change afterwards.
 */
package norterex;

import java.lang.management.ManagementFactory;

/**
 * The program's debug switches: the "debug" setting, which makes diagnostics more verbose, and
 * whether the process runs under a debugger.
 */
public final class Debug {
	/**
	 * On when the "debug" setting is set to true.
	 */
	public static final boolean enabled = ConfigReader.getBoolean("debug", false);

	/**
	 * Read once from the JVM's start-up arguments, so a debugger attached later is not noticed.
	 */
	private static final boolean debugging = detectDebugger();

	private Debug() {
	}

	/**
	 * True when the process was started with a debugger agent, so pauses at breakpoints are to be
	 * expected.
	 */
	public static boolean isDebugging() {
		return debugging;
	}

	private static boolean detectDebugger() {
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// Matches the JDWP agent in its current and older option forms; any other argument
			// leaves the result false.
			if (argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp") || argument.startsWith("-Xdebug")) {
				return true;
			}
		}
		return false;
	}
}
