/*
 * Callback that writes one cell's text string into a MarkdownWriter.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public interface CellTextWriter
{
	void writeText ( String text, MarkdownWriter textFlow );
}
