/*
 * Every call goes to one static logger, so whether lines appear depends on that logger's
 * configured level.
 */
package norterex;

/**
 * The log for developer diagnostics; its lines are written at debug level to the "norterex.debug"
 * logger.
 */
public final class DebugLog {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");

	private DebugLog() {
	}

	public static void log(String text) {
		LOG.debug(text);
	}
}
