/*
 * Contract for a commit-column item that can be enabled, rendered with a date formatter, and then
 * refreshed on the same writer.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public interface CommitColumnsListener {

   boolean isEnabled();

   boolean applyTo(MarkdownWriter writer, DateFormatter dateFormatter);

   void refresh(MarkdownWriter writer);
}
