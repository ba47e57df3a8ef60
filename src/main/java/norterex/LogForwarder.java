package norterex;

/**
 * Passes each call to the wrapped logger. Note that warn is sent to error level.
 */
class LogForwarder implements Logger3 {
	/**
	 * @see Logger3#debug(java.lang.String)
	 */
	@Override
	public void debug(String message) {
		log.debug(message);
	}

	/**
	 * @see Logger3#info(java.lang.String)
	 */
	@Override
	public void info(String message) {
		log.info(message);
	}

	/**
	 * @see Logger3#warn(java.lang.String)
	 */
	@Override
	public void warn(String message) {
		log.error(message);
	}

	/**
	 * @see Logger3#error(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void error(String message, Throwable t) {
		log.error(message, t);
	}

	/**
	 * @see Logger3#trace(java.lang.String)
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
