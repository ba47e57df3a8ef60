/*
 * Base for one cell of a graph row: it keeps the row object the cell belongs to and leaves image
 * creation and text output to subclasses.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownWriter;

public abstract class GraphCell
{
	private final Object row;

	public abstract Image createImage ( ItemStyle style, Device device );

	public abstract void paint ( MarkdownWriter writer );

	protected GraphCell ( Object row )
	{
		this.row = row;
	}

	public Object getRow()
	{
		return this.row;
	}
}
