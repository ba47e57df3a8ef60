/*
 * Decides whether the outgoing selection can be squashed and carries out the squash.
 * findSquashGroup picks at least two selected commits on one branch. squash then opens a
 * SquashDialog with a message panel for that branch, and the dialog's SquashAction builds the
 * subclass's operation and submits it to queue. canSquash and squash use the same grouping, so
 * squash needs a selection that canSquash accepted.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSquashAction
{

	@NotNull
	protected abstract CommandExecutor createSquashOperation( @NotNull RepositoryFileMapper branch, @NotNull OutgoingCommit oldest, @NotNull OutgoingCommit newest, @NotNull String message, @Nullable OutgoingCommit baseCommit, @NotNull AbstractOutgoingPanel outgoing );
	
	@NotNull
	private final CommitPanelFactory squashFactory;
	@NotNull
	final WindowContext repository;
	/**
	 * Where the confirmed squash operation is submitted: the window's operation filter or cache.
	 */
	@NotNull
	final Cache queue;
	@NotNull
	final AbstractOutgoingPanel outgoing;
	@NotNull
	private final com.miratra.core.gui.WindowSettings dialogSettings;
	@NotNull
	private final Line2 settings;
	/**
	 * Passed to SquashDialog. When it is true, the dialog offers an authorship combo listing the
	 * commits.
	 */
	private final boolean showAuthorship;

	protected AbstractSquashAction( @NotNull final WindowContext repository, @NotNull final Cache queue, @NotNull final AbstractOutgoingPanel outgoing, @NotNull final CommitPanelFactory squashFactory, @NotNull final com.miratra.core.gui.WindowSettings dialogSettings, @NotNull final Line2 settings, final boolean showAuthorship )
	{
		super();
		this.repository = repository;
		this.queue = queue;
		this.outgoing = outgoing;
		this.squashFactory = squashFactory;
		this.dialogSettings = dialogSettings;
		this.settings = settings;
		this.showAuthorship = showAuthorship;
	}
	
	public boolean canSquash( @Nullable final OutgoingCommitSelection s )
	{
		return s != null && s.isValid() && findSquashGroup(s) != null;
	}
	
	public void squash( @Nullable final OutgoingCommitSelection s )
	{
		// Fails the precondition when the selection cannot be grouped, so the selection must be
		// one canSquash accepts.
		final Pair group = Preconditions.requireNonNull( findSquashGroup( s ) );
		
		final RepositoryFileMapper branch = (RepositoryFileMapper)group.getFirst();
		final List commits = (List)group.getSecond();
		final CommitMessagePanel2 commitPanel = squashFactory.create( branch, null, repository.getActionContext() );
		
		final SquashDialog dialog = new SquashDialog( commits, commitPanel, showAuthorship, settings, dialogSettings, repository.getActionContext() );
		// SquashAction reads the message and author that the dialog stores in its onOk.
		dialog.open(
				new SquashAction( this, dialog, branch, commits ) );
	}
	
	/**
	 * Walks the selected commits in order, matching each one against the selected ids. An
	 * unmatched commit is skipped unless it is on the branch already chosen, in which case the
	 * group is rejected. Each matched commit must share the first matched commit's branch,
	 * compared by reference, and the walk stops once missingIds is empty. Example: ids for a and
	 * b, with both commits on branch X, give (X, [a, b]); if b is on branch Y instead, the result
	 * is null.
	 */
	@Nullable
	private static Pair findSquashGroup( @Nullable final OutgoingCommitSelection s )
	{
		if( s == null )
			return null;
		
		// Select at least two commits
		final Set missingIds = new HashSet( s.getSelectedIds() );
		if( missingIds.size() < 2 )
			return null;
	
		RepositoryFileMapper branch = null;
		final List commits = new ArrayList();
		
		for( final Iterator iterator = s.getSelectedCommits().iterator(); iterator.hasNext(); )
		{
			final OutgoingCommit selectedCommit = (OutgoingCommit)iterator.next();
			final RepositoryFileMapper selectedBranch = selectedCommit.getBranch();
	
			if( !missingIds.remove( selectedCommit ) )
			{
				if( branch == selectedBranch )
					return null;
				
				continue;
			}
			
			if( branch == null )
				branch = selectedBranch;
			else if( branch != selectedBranch )
			{
				// All commits have to belong to the same branch
				return null;
			}
			
			commits.add( selectedCommit );
			
			if( missingIds.isEmpty() )
				break;
		}
		
		Preconditions.requireNonNull(branch);
		Preconditions.checkArgument( commits.size() >= 2 );
		return new Pair( branch, commits );
	}
}
