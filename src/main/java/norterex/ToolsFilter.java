package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds tool entries only when the context holds files, directories or repositories.
 */
@SuppressWarnings("StandardVariableNames")
class ToolsFilter extends ToolMenuBuilder
{
  final ToolsView owner;

  ToolsFilter( final ToolsView owner, final ToolSettings uiConfig )
  {
    super( uiConfig );
    this.owner = owner;
  }

  @Override
  protected ToolProvider createProvider( final @NotNull ExternalTool actionContext )
  {
    // a separator of the tools list is no tool (it showed as an empty entry), as the log window's menu leaves it out
    boolean canProcess = actionContext.isTool() && ( actionContext.hasFiles() || actionContext.hasDirectories() || actionContext.hasRepositories() );
    if ( !canProcess )
    {
      // Returning null leaves out the menu entry for an empty context.
      return null;
    }

    return owner.repositoryView.createAction( actionContext );
  }
}
