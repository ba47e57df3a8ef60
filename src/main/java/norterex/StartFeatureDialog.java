/*
 * Variant of StartBranchDialog whose start step creates the branch named by the inherited
 * enteredName through the flow strategy. Every constructor argument except the owning action is
 * passed unchanged to the base class.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

class StartFeatureDialog extends StartBranchDialog
{
  final StartFeatureAction startFeature;

  StartFeatureDialog(final StartFeatureAction startFeature,
                     final String prefix,
                     final Set names,
                     final NodeHolder startPoint,
                     final String forceStartPoint,
                     final String displayName,
                     final String kindName,
                     final String description,
                     final Image image,
                     final Condition2 operationContext,
                     final WindowSettings help,
                     final ActionContext owner)
  {
    super(prefix, names, startPoint, forceStartPoint, displayName, kindName, description, image, operationContext, help, owner);
    this.startFeature = startFeature;
  }

  @Override
  protected void startOperation(@NotNull final GitFlowTasks flowOperations,
                                @NotNull final ExecutionContext progressMonitor,
                                @NotNull final OutputListener outputListener)
    throws ProcessException
  {
    // The name is passed as entered; progress and output are reported through the supplied monitor
    // and listener.
    flowOperations.createStrategy().createBranchNamed(enteredName, progressMonitor, outputListener);
  }
}
