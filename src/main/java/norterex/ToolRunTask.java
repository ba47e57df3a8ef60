/*
 * Deferred run triggered from the confirmation dialog in ExternalToolAction.execute. When
 * executed, it passes the maps and list built before the prompt to runTool unchanged.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

class ToolRunTask
  extends AbstractAction
{
  final Map arguments;
  final Set rootNames;
  final List fileList;
  final ExternalToolAction action;
  
  ToolRunTask(ExternalToolAction action, Map arguments, Set rootNames, List fileList)
  {
    this.action = action;
    this.arguments = arguments;
    this.rootNames = rootNames;
    this.fileList = fileList;
  }
  
  @Override
  protected void execute()
  {
    action.runTool(arguments, rootNames, fileList);
  }
}
