/*
 * Graph cell for one reference model, whose row value is taken from the model's node; it rejects
 * null arguments but produces no image and writes no text.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownWriter;

class CommitCell extends GraphCell
{
	public CommitCell ( RefModel model )
	{
		super ( model.getNode().getValue() );
	}

	@Override
	public Image createImage ( ItemStyle style, Device device )
	{
		if ( style == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( device == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		// Always null, so LogGraphColumn.buildCellRow builds an imageless row whenever this cell
		// comes first.
		return null;
	}

	@Override
	public void paint ( MarkdownWriter writer )
	{
		if ( writer == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
	}
}
