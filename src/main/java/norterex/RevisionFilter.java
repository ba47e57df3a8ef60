/*
 * Decides for each log entry whether it passes; the check may be cancelled through the token or
 * fail while reading the repository.
 */
package norterex;

import java.util.Set;

public interface RevisionFilter {
	boolean accept(GitLogEntry entry, Set keys, LocalRepository2 repo, CancelToken token) throws Cancellation, ProcessException;
}
