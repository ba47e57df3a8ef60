/*
 * Action whose execution only switches the held toggle state off through setEnabled(false).
 */
package norterex;

class DisableCallback extends AbstractAction
{
  final ToggleState state;
  final CherryPickListCommitsAction owner;

  DisableCallback(CherryPickListCommitsAction action, ToggleState toggle)
  {
    this.owner = action;
    this.state = toggle;
  }

  @Override
  protected void execute()
  {
    this.state.setEnabled(false);
  }
}
