/*
 * Adapts the LogSink interface to a Logger2 given at construction, passing each message to it
 * unchanged, with no formatting or filtering of its own.
 */
package norterex;

class LogForwarder implements LogSink {
	/**
	 * @see LogSink#debug(java.lang.String)
	 */
	@Override
	public void debug(String message) {
		log.debug(message);
	}

	/**
	 * @see LogSink#info(java.lang.String)
	 */
	@Override
	public void info(String message) {
		log.info(message);
	}

	/**
	 * @see LogSink#warn(java.lang.String)
	 */
	@Override
	public void warn(String message) {
		log.error(message);
	}

	/**
	 * @see LogSink#error(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void error(String message, Throwable t) {
		// Only this method takes a throwable, and it passes it on alongside the message.
		log.error(message, t);
	}

	/**
	 * @see LogSink#trace(java.lang.String)
	 */
	@Override
	public void trace(String message) {
		log.trace(message);
	}
	LogForwarder(final NorteRexLauncher launcher, final Logger2 logger) {
		super(); this.owner=launcher; this.log=logger;
	}

	final Logger2 log;
	final NorteRexLauncher owner;
}
