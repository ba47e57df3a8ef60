/*
 * A details view section that may supply its own SWT control and writes its content through a
 * MarkdownWriter with the given formats.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MarkdownWriter;

/**
 * A section of a details view: its own widget, or none when it only renders as markdown, its row
 * and its details.
 */
public interface DetailsSection {
  /**
   * Null when the section only renders as markdown.
   */
  @Nullable
  Control getComponent();

  void render(@NotNull ItemSource details, @NotNull MarkdownWriter writer, @NotNull Line2 formats);

  void renderDetailsTo(@NotNull ItemSource details, @NotNull MarkdownWriter writer, @NotNull Line2 formats);
}
