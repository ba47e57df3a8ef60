/*
 * Base for text columns: a subclass supplies the item list through createContentProvider and each
 * cell's text through getText.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a tree or list that shows one line of text for each item; the content provider it
 * creates lists the items.
 */
abstract class TreeColumn {
  /**
   * Set once at construction and visible to subclasses.
   */
  protected final boolean sortable;

  protected TreeColumn(boolean sortable) {
    this.sortable = sortable;
  }

  @NotNull
  protected abstract TreeContentProvider createContentProvider();

  /** The item's text; null shows an empty cell. */
  @Nullable
  protected abstract String getText(Object item);
}
