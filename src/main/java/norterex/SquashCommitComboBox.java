/*
 * Renders every input of the combo box, cast to OutgoingCommit, as its date formatted by the date
 * format in the dialog context's settings, then " - " and the commit message.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Shows each candidate author as its date, formatted by the user's settings, followed by " - " and
 * the message.
 */
class SquashCommitComboBox extends BranchComboBox
{
	final SquashDialog dialog;

	SquashCommitComboBox( SquashDialog dialog, String uiId, Composite parent )
	{
		super( uiId, parent );
		this.dialog = dialog;
	}

	@NotNull
	protected String formatCommit( @NotNull final OutgoingCommit item)
	{
		final String text = dialog.context.getSettings().getDateFormat().format( item.getDate() ) + " - " + item.getMessage();
	
		return text;
	}
	
	@Override
	protected String getText( final Object input )
	{
		// An input that is not an OutgoingCommit fails here with a ClassCastException.
		return formatCommit( (OutgoingCommit)input );
	}

}
