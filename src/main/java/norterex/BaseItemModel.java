/*
 * Keeps a tree of nodes, each with a cached plain-text label made by rendering the node through a
 * writer that keeps only the text of each run. Moving a node under a new parent detaches it from
 * the old one and recomputes its label; refresh routes through the parent's refreshEntry, so a
 * parent can decide how its children are brought up to date.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of an item tree whose rows show an image and a text that the node writes as markdown. It
 * holds its child nodes and its parent; a refresh brings the node's label up to date.
 */
abstract class BaseItemModel {
  private final List<BaseItemModel> children = new ArrayList<BaseItemModel>();
  @Nullable
  private BaseItemModel parent;
  @NotNull
  private String label = "";

  /**
   * The image of the node's row; null for none.
   */
  @Nullable
  public abstract Image getImage();

  /**
   * Writes the text of the node's row.
   */
  public abstract void renderTo(@NotNull MarkdownWriter writer);

  /**
   * The node this node is a child of; null for the root.
   */
  @Nullable
  public BaseItemModel getNode() {
    return parent;
  }

  @NotNull
  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  public int getChildCount() {
    return children.size();
  }

  @NotNull
  public BaseItemModel getChild(int index) {
    return children.get(index);
  }

  public void addChild(@NotNull BaseItemModel child) {
    // A child already here is removed first, so the last index then names the end: with three
    // children, re-adding the first uses index 2, which after removal is the end of the remaining
    // two.
    insertChild(child.parent == this ? children.size() - 1 : children.size(), child);
  }

  public void insertChild(int index, @NotNull BaseItemModel child) {
    if (child.parent != null) {
      // The child leaves its old parent before the index is used, so for a child of this node the
      // index counts positions after its removal.
      child.parent.children.remove(child);
    }
    child.parent = this;
    children.add(index, child);
    child.updateLabel();
  }

  public void removeChild(@NotNull BaseItemModel child) {
    if (children.remove(child)) {
      child.parent = null;
    }
  }

  /**
   * Brings the node's label up to date, through its parent when it has one.
   */
  public void refresh() {
    if (parent != null) {
      parent.refreshEntry(this);
    }
    else {
      updateLabel();
    }
  }

  /**
   * Brings the label of the child up to date.
   */
  protected void refreshEntry(@NotNull BaseItemModel child) {
    child.updateLabel();
  }

  /**
   * Writes the node's text again, as it stands now.
   */
  protected void updateLabel() {
    final StringBuilder text = new StringBuilder();
    renderTo(new MarkdownWriter() {
      @Override
      protected void writeRun(@NotNull String run, @Nullable String link, @NotNull Style style) {
        // Link and style are dropped; only the run's text reaches the label.
        text.append(run);
      }
    });
    label = text.toString();
  }

  /**
   * The node's text as last written.
   */
  @Override
  public String toString() {
    return label;
  }
}
