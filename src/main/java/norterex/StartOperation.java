/*
 * Handler that, when run, asks the selector's action to build the start dialog from the names and
 * default computed by StartOperationFactory. It then opens the dialog so that confirming it runs a
 * StartOperationTask.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class StartOperation
    implements ActionHandler
{
  final StartOperationFactory factory;
  final Set existingNames;
  final String defaultName;
  /**
   * Passed to createDialog; StartSupportBranchAction uses it as the checkbox's checkedByDefault.
   */
  final boolean allowExisting;

  StartOperation( StartOperationFactory factory, Set existingNames, String defaultName, boolean allowExisting )
  {
    this.factory = factory;
    this.existingNames = existingNames;
    this.defaultName = defaultName;
    this.allowExisting = allowExisting;
  }

  @Override
  public void run( @NotNull ActionContext actionContext )
  {
    final StartBranchDialog dialog = factory.selector.action.createDialog(
            existingNames,
            factory.selector.action.nameHolder,
            defaultName,
            factory.config,
            allowExisting,
            factory.selector.action.dialogConstants,
            actionContext );
    dialog.open( new StartOperationTask( this,  dialog ) );
  }
}
