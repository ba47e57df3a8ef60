/*
 * Read-only view of a commit row: identity, message, branch and date, plus an optional group pair
 * and a merge flag.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit row in the outgoing list; getGroup's first value is read as a branch name by the squash
 * dialog.
 */
public interface OutgoingCommit
{
	@NotNull
	RevisionId getId();
	String getMessage();
	RepositoryFileMapper getBranch();
	@NotNull
	Date getDate();
	@Nullable
	Pair getGroup();
	boolean isMerge();
}
