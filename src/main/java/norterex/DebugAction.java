package norterex;

/**
 * Placeholder action for the debug tool bar button; running it does nothing.
 */
class DebugAction extends ActionItem
{
  final ToolsView owner;

  DebugAction( ToolsView owner )
  {
    this.owner = owner;
  }

  @Override
  protected void execute()
  {
  }
}
