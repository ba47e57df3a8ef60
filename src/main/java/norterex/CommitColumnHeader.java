/*
 * Builds and updates a label heading the annotate window's commit column: createControl makes a
 * margin-free column with a CLabel and registers its height with the bar's size group, and
 * showCommit rewrites the label with the chosen line's commit label.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The header of the commit column that stands beside the annotated lines of the annotate window's
 * document tab, whose cells the text model labels with each line's commit: its title, as high as
 * the other headers of the tab's bar, and where the window has no commit combo, the selected line's commit.
 */
final class CommitColumnHeader
{
	@NotNull
	final AnnotateModel model;
	@NotNull
	private final String title;
	// A CLabel paints a longer text in its whole width, where the GTK Label kept the width of the text before.
	private CLabel header;

	/**
	 * header stays null until createControl runs, so showCommit must only be called afterwards.
	 */
	CommitColumnHeader ( @NotNull AnnotateModel model, @NotNull String title )
	{
		this.model = model;
		this.title = title;
	}

	/**
	 * Builds the header in parent; its height is included in the bar's size group, so that the row
	 * beside it lines up.
	 */
	@NotNull
	public Composite createControl ( @NotNull SizeGroup bar, @NotNull Composite parent )
	{
		Composite column = new Composite ( parent, SWT.NONE );
		GridLayout layout = new GridLayout ( 1, false );
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		column.setLayout ( layout );
		header = new CLabel ( column, SWT.NONE );
		header.setMargins ( 0, 0, 0, 0 );
		header.setText ( title );
		header.setLayoutData ( new GridData ( SWT.FILL, SWT.TOP, true, false ) );
		// The preferred height is measured with default hints after the text is set, so the
		// title's font height counts.
		bar.include ( header.computeSize ( SWT.DEFAULT, SWT.DEFAULT ).y );
		return column;
	}

	/**
	 * Shows the commit of the line beside the title, which stands alone without a line or commit.
	 */
	void showCommit ( @Nullable AnnotateLine line )
	{
		AnnotateCommit commit = line != null ? line.getCommit() : null;
		// With title "Commit" and a commit labelled "abc123", the text becomes "Commit:  abc123",
		// with two spaces after the colon.
		header.setText ( commit != null ? title + ":  " + model.getCommitLabel ( commit ) : title );
	}
}
