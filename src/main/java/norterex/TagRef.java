/*
 * List item for a tag, built from a tag request and its commit, that is always disabled and draws
 * no label, children or icon.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class TagRef extends RefItem {
  private final RevisionRequest node;

  public TagRef(@NotNull RevisionRequest node, @NotNull CommitRecord record) {
    super(node.getRef(), record);
    this.node = node;
  }

  @Override
  public String getLabel() {
    // Joins "tag", a NUL character and the tag name; for example, tag v1 gives "tag", NUL, "v1".
    return "tag" + '\0' + node.getRef().getName();
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  protected void renderLabel(@NotNull ItemSource source, @NotNull MarkdownWriter writer, @NotNull Line2 line) {
  }

  @Override
  protected void collectChildren(@NotNull ItemSource source, @NotNull MarkdownWriter writer, @NotNull Line2 line, @NotNull List children) {
  }

  @Override
  public PaintedIcon getIcon() {
    return null;
  }

  @NotNull
  public RevisionRequest getNode() {
    return node;
  }
}
