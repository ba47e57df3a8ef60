/*
 * Adapts one placed painter of a graph row into a cell whose image is that painter rendered on its
 * own; writing to a MarkdownWriter adds nothing.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

class GraphRowIcon
	extends GraphCell
{
	final RefPainter source;
	final GraphRow graph;

	GraphRowIcon(GraphRow graph, final Object source, RefPainter src)
	{
		super(source);
		this.graph = graph;
		this.source = src;
	}

	@Override
	public Image createImage(@NotNull final ItemStyle style, @NotNull final Device device)
	{
		return GraphRow.renderImage(source, style, device);
	}

	@Override
	public void paint(@NotNull final MarkdownWriter writer)
	{
	}
}
