/*
 * A NodeItem for a section of the branches tree: it offers a painter, and receives begin and end
 * calls around the drawing of its children, each with the source, writer and store.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.Painter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branches-tree item that stands for a section of the tree: it is drawn by its painter, and is
 * told when the drawing of the items it holds begins and ends.
 */
public interface SectionListener extends NodeItem {

  /** The painter that draws the section, or null to draw its title as text. */
  @Nullable
  Painter getPainter();

  void begin(@NotNull ItemSource source, @NotNull MarkdownWriter writer, @NotNull Line2 store);

  void end(@NotNull ItemSource source, @NotNull MarkdownWriter writer, @NotNull Line2 store);

  /** A section is drawn by its painter, so it builds no component of its own. */
  @Override
  @Nullable
  default CellContext createComponent() {
    // Implementers get this null by default and need not override it unless they build a
    // component.
    return null;
  }
}
