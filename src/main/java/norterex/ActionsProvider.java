/*
 * Supplies the file actions and view presentation a window uses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ActionsProvider {
  @NotNull
  FileActions getActions();

  @NotNull
  ViewPresentation getPresentation();
}
