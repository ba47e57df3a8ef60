package norterex;

public interface ResourceOpener
{
	Logger2 log = LoggerFactory.getLogger("norterex.command");

	/**
	 * RunnerOperation turns a thrown ProcessException into an error result.
	 */
	CommandResult run(Object modalMode, Flags flag, CancelToken delegate, ActionContext options) throws ProcessException;
}
