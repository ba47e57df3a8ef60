/*
 * Base for loaders of list or graph nodes: subclasses supply the current load state, and
 * attachEntry sets an entry as a node's annotation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the nodes of a list or graph view: it hands out the current state of what it loaded, and
 * attaches each loaded entry to its node, which counts as loaded from then on.
 */
public abstract class ListNodeLoader {
  /**
   * The state of what has been loaded so far.
   */
  @NotNull
  public abstract Object createState();

  protected final void attachEntry(@NotNull GraphNode node, @Nullable Described entry) {
    node.setAnnotation(entry);
  }
}
