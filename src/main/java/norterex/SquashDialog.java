/*
 * A dialog that asks for the squashed commit's message and, when authorship is shown, an
 * authorship commit. The message editor starts with the distinct group names of the commits, one
 * per line. The optional combo lists the commits themselves. onOk copies the message and the
 * author into fields before calling the base onOk, so getMessage and getAuthor only hold values
 * after confirmation.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SquashDialog extends AbstractDialog
{
	@NotNull
	private final CommitMessagePanel2 messageEditor;
	@NotNull
	private final List commits;
	private final boolean showAuthorship;
	
	@NotNull
	final Line2 context;
	
	private BranchComboBox authorshipTable;
	
	@NotNull
	private String message;
	@Nullable
	private OutgoingCommit author;

	public SquashDialog( @NotNull final List commits, @NotNull final CommitMessagePanel2 messageEditor, final boolean showAuthorship, @NotNull final Line2 context, @NotNull final com.miratra.core.gui.WindowSettings dialogSettings, @NotNull final ActionContext owner )
	{
		super( 268437616, "Squash multiple commits", "The selected commits will be replaced by one squashed commit containing all changes of the individual commits.", null, owner );

		this.messageEditor = messageEditor;
		this.commits = commits;
		this.showAuthorship = showAuthorship;
		this.context = context;
		
		setTitle( "Squash Commits" );
		setHeader( "Squash Commits" );
		
		// Uses the size stored under git.squashCommits, with 630 by 400 passed as the fallback.
		setSize( dialogSettings.getSize( "git.squashCommits", 630, 400 ) );
	}

	@NotNull
	@Override
	protected Control createControl( @NotNull final Composite parent )
	{
		final Composite composite = com.miratra.core.gui.WindowSupport.createComposite( parent );

		final Control panel = messageEditor.createPanel( getBinder(), composite );

		final StringBuilder builder = new StringBuilder();
		
		// Each group name is added once, with a newline before every name after the first.
		// Example: commits in groups A, A and B give the text "A\nB".
		final Set branchNames = new HashSet();
		for( final Iterator iterator = commits.iterator(); iterator.hasNext(); )
		{
			final OutgoingCommit commit = (OutgoingCommit)iterator.next();
			final String branchName = (String)commit.getGroup().getFirst();
			if( !branchNames.add( branchName ) )
				continue;
			
			if( builder.length() > 0 && builder.charAt( builder.length() - 1 ) != '\n' )
				builder.append( '\n' );
			
			builder.append( branchName );
		}
		
		if( showAuthorship )
		{
			authorshipTable = new SquashCommitComboBox( this, "Authorship", composite );
			authorshipTable.setItems( commits );
		}

		messageEditor.setText( builder.toString() );
		
		// Both inputs notify the dialog's listener when they change.
		messageEditor.addListener( listener );
		if( authorshipTable != null )
			authorshipTable.addListener( listener );
		
		final GridLayoutHelper helper = GridLayoutHelper.create( composite );
		helper.reset();
		helper.fillWidth();
		helper.fillHeight();
		helper.noMargins();
		helper.place( panel, 0, 0, 1, 3 );
		// The authorship combo goes on the row below the message panel.
		if( authorshipTable != null )
		{
			helper.nextRow();
			helper.nextCell();
			helper.place( authorshipTable.getControl(), 2, 0 );
		}
		
		return composite;
	}
	
	@Override
	protected void onOk()
	{
		message = messageEditor.getText();
		// author stays null when the combo is not shown.
		author = authorshipTable != null
				? (OutgoingCommit)authorshipTable.getSelectedItem()
				: null;
		
		super.onOk();
	}

	public String getMessage()
	{
		return message;
	}

	public OutgoingCommit getAuthor()
	{
		return author;
	}

}
