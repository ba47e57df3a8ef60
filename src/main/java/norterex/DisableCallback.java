package norterex;

/**
 * On completion, switches the toggle off.
 */
class DisableCallback extends AbstractAction
{
  final ToggleState state;
  final CherryPickAction3 owner;

  DisableCallback(CherryPickAction3 action, ToggleState toggle)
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
