package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives log entries one at a time.
 */
public interface LogVisitor {

    /**
     * Returns {@code true} to continue, {@code false} to cancel log parsing.
     */
    boolean visit(@NotNull HgLogEntry entry) throws ProcessException;

}
