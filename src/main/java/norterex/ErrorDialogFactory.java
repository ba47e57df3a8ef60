/*
 * Creates the error dialog for a failure, given an optional diagnosis directory, the multiResponse
 * flag and an action context.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ErrorDialogFactory {
  
  public @NotNull ErrorDialog createDialog (@Nullable File diagnosisDirectory, boolean multiResponse, @NotNull ActionContext context);
}
