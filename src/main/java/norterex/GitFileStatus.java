/*
 * Pairs a repository file with three status values fixed in the constructor. The getters return
 * them unchanged, and toString appends two of them to the inherited text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Status of one file: its index change, its working-tree code and a separate work-tree status,
 * which DiscardController treats as a modified-conflict marker. Any of the three may be null.
 */
public final class GitFileStatus extends RepositoryFileEntry
{
	private final GitFileStatusType indexStatusType;
	private final StatusCode workingTreeStatusType;
	private final WorkTreeStatus conflictType;

	public GitFileStatus(@NotNull RepositoryFile r, GitFileStatusType indexStatusType, StatusCode workingTreeStatusType, WorkTreeStatus conflictType)
	{
		super(r);
		this.indexStatusType = indexStatusType;
		this.workingTreeStatusType = workingTreeStatusType;
		this.conflictType = conflictType;
	}

	@Override
	public String toString()
	{
		// The conflict type is not included in this text.
		return super.toString() + ";indexStatusType=" + indexStatusType + ";workingTreeStatusType=" + workingTreeStatusType;
	}

	/**
	 * Compare the result with the GitFileStatusType constants by identity, or check it against
	 * null first.
	 */
	public GitFileStatusType getIndexStatusType()
	{
		return indexStatusType;
	}

	public StatusCode getWorkingTreeStatusType()
	{
		return workingTreeStatusType;
	}

	public WorkTreeStatus getConflictType()
	{
		return conflictType;
	}
}
