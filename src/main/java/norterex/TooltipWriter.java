/*
 * Lets a commit graph marker write its own tooltip and say whether it is enabled.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the tooltip text of a marker in the commit graph; a disabled marker is drawn greyed.
 */
public interface TooltipWriter {

   boolean isEnabled();

   void draw(@NotNull MarkdownWriter writer);
}
