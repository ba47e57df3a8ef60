package norterex;

/**
 * Placeholder action for the debug tool bar button; running it does nothing. Its tool tip shows the
 * animation time it was last stamped with.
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

  void setTime( long time )
  {
    setDescription( "Debug " + new java.text.SimpleDateFormat( "HH:mm:ss.SSS" ).format( new java.util.Date( time ) ) );
  }
}
