/*
 * Callback that receives per-file states together with a progress sink and a cancel token, and may
 * throw ProcessException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the final state of each file after an operation, whether it succeeded or failed.
 */
public interface FinalStateHandler
{
	void resolve(@NotNull UserIndex states, @NotNull Flags progress, @NotNull CancelToken cancellation) throws ProcessException;
}
