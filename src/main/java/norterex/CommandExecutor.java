package norterex;

import java.util.Set;

/**
 * Executes commands of the kinds given by getKinds; failures are thrown as ProcessException.
 */
public interface CommandExecutor
{
	Logger2 log = LoggerFactory.getLogger("norterex.command");

	Set getKinds();

	CommandResult execute(Object input, ProgressReporter2 delegate, ExecutionContext monitor,
				Flags options, CancelToken token) throws ProcessException;
} // of interface
