/*
 * execute may fail with a ProcessException, which it passes to its caller.
 */
package norterex;

/**
 * One unit of flow work that the host runs with its output listener and flags.
 */
public interface GitFlowStep
{
	void execute(OutputListener handler, Flags flags) throws ProcessException;
}
