/*
 * Interface for reading the outgoing view's selection: the focused commit, the selected ids and
 * commits, and a validity flag.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OutgoingCommitSelection
{
	
	@Nullable
	OutgoingCommit getFocused();
	
	/**
	 * May be null; squash checks copy it into a set and assume it is not null.
	 */
	@Nullable
	Collection getSelectedIds();
	
	@NotNull
	Iterable getSelectedCommits();
	
	boolean isValid();

}
