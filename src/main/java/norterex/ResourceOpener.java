/*
 * Generic runner that takes an argument of type T with flags, a cancel token and an action
 * context, and returns a command result.
 */
package norterex;

public interface ResourceOpener<T>
{
	Logger2 log = LoggerFactory.getLogger("norterex.command");

	CommandResult run(T modalMode, Flags flag, CancelToken delegate, ActionContext options) throws ProcessException;
}
