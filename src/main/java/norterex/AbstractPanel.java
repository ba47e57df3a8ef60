/*
 * Contract with two hooks: createControl builds the panel's widgets under the parent, and runTask
 * hands the panel a repository task to run.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Part of a wizard page that shows its own control and runs repository tasks, such as a clone or
 * a connectivity check, while reporting their progress in it.
 */
abstract class AbstractPanel {

  @NotNull
  public abstract Control createControl(@NotNull Composite parent);

  public abstract void runTask(@NotNull RepositoryTask task);
}
