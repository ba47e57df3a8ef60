/*
 * Runs a command on an input of type T and returns an action handler; all implementors share the
 * constant logger.
 */
package norterex;

import java.util.Set;

public interface CommandExecutor<T>
{
	Logger2 log = LoggerFactory.getLogger("norterex.command");

	Set getKinds();

	ActionHandler execute(T input, OperationReporter delegate, ExecutionContext monitor,
				Flags options, CancelToken token) throws ProcessException;
} // of interface
