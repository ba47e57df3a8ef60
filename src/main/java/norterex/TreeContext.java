/*
 * Bundles a changes tree's context helper with its file actions, both fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a changes tree works in: the repository page's context helper and the file actions of its
 * tree.
 */
public final class TreeContext {
  /**
   * Both references are final, so using a different helper or handler needs a new TreeContext.
   */
  @NotNull
  private final ContextHelper contextHelper;
  @NotNull
  private final FileActionHandler fileActions;

  public TreeContext(@NotNull ContextHelper contextHelper, @NotNull FileActionHandler fileActions) {
    this.contextHelper = contextHelper;
    this.fileActions = fileActions;
  }
}
