/*
 * Support-branch variant of the options dialog. On start it asks the tasks' strategy to create a
 * branch from the entered name, passing whether the checkbox was selected.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

class SupportStartDialog
    extends StartBranchOptionsDialog
{
  final StartSupportBranchAction owner;

  SupportStartDialog( StartSupportBranchAction owner, String prefix, Set existingNames, NodeHolder nameHolder, String fallbackName,
      String subject, String kindName, String caption, String checkboxText,
      ActionCallback settings, String settingKey, boolean checkedByDefault, Image icon, Condition2 condition,
      WindowSettings constants, ActionContext actionContext )
  {
    super( prefix, existingNames, nameHolder, fallbackName, subject, kindName,
        caption, checkboxText, settings, settingKey, checkedByDefault, icon, condition, constants, actionContext );
    this.owner = owner;
  }


  @Override
  protected void startOperation( @NotNull GitFlowTasks tasks, @NotNull ExecutionContext context, @NotNull OutputListener outputListener )
      throws ProcessException
  {
    // enteredName and checked are both set in onOk, so this relies on the dialog having been
    // confirmed before BranchStartOperation calls it.
    tasks.createStrategy().createBranchFrom( enteredName, checked, context, outputListener );
  }
}
