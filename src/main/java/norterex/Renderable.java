/*
 * Something that writes itself as Markdown into a given writer.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public interface Renderable {
   void render(MarkdownWriter writer);
}
