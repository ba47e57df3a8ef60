/*
 * Gives callers a single untyped value getter, so they must cast the result themselves.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the current value of a view on demand: the selected files or names, the branch state
 * or the selection, each caller casting it to what its view hands out.
 */
public interface FileSetProvider {
  /**
   * Typed as Object, so a wrong cast at the caller fails only at run time.
   */
  @NotNull
  Object getValue();
}
