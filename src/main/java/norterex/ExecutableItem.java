package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * A branches-tree item that has an action of its own, run on its node against the session: at
 * once, or queued to run later.
 */
public interface ExecutableItem extends NodeItem {

  void execute(@NotNull TreeNodeReference node, @NotNull MarkdownWriter handler, @NotNull Line2 session);

  void executeLater(@NotNull TreeNodeReference node, @NotNull MarkdownWriter handler, @NotNull Line2 session);
}
