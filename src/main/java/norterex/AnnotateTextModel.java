package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

class AnnotateTextModel extends AnnotateModel
{
	@NotNull
	final AnnotateFrame frame;

	AnnotateTextModel ( @NotNull AnnotateFrame annotateFrame, DateFormat dateFormat, boolean peakFeaturesActive, FilePath filePath )
	{
		super ( dateFormat, peakFeaturesActive, filePath );
		frame = annotateFrame;
	}

	/**
	 * The cast assumes every commit id in this model is an RevisionId; ids are shown in shortened
	 * form.
	 */
	@Override
	public String formatCommitId ( @NotNull AnnotateCommit parent )
	{
		return ShaShortener.shorten ( ( RevisionId ) parent.getId() );
	}
}
