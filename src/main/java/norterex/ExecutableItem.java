/*
 * Declares the two rendering calls of a branches-tree item; each writes markdown for one Line2,
 * given the item source.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * A branches-tree item that writes itself: its cell's text, and its details, among the items of
 * its node (the branch groups and the statuses in them).
 */
public interface ExecutableItem extends NodeItem {

  void render(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);

  void renderDetails(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);
}
