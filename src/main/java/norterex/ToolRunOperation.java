/*
 * Runs a batch external tool, registered with the task runner under the tool's name. getKinds
 * reports the root files gathered in execute. On execution, prepareArguments completes the
 * argument map, and then the result handler runs the tool with a listener built from the
 * reporter's status and the action's owner. A false result from prepareArguments skips the run.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

class ToolRunOperation
  implements CommandExecutor
{
  final Set rootNames;
  final List fileList;
  final Map arguments;
  final ExternalToolAction action;
  
  ToolRunOperation(ExternalToolAction action, Set rootNames, List fileList, Map arguments)
  {
    this.action = action;
    this.rootNames = rootNames;
    this.fileList = fileList;
    this.arguments = arguments;
  }
  
  @NotNull
  @Override
  public Set getKinds()
  {
    return rootNames;
  }
  
  @Override
  public ActionHandler execute(@NotNull Object id, @NotNull OperationReporter reporter, @NotNull ExecutionContext child, @NotNull Flags starred, @NotNull CancelToken cancellation)
    throws ProcessException
  {
    if (!action.prepareArguments(fileList, arguments)) {
      return null;
    }
    action.resultHandler.runTool(action.tool, arguments, LoggingCommandListener.wrapIfLogging(reporter.getStatus()), action.owner);
    
    return null;
  }
}
