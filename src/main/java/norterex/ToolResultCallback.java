/*
 * Runs a non-batch external tool. When the task runner invokes it, prepareArguments adds dialog
 * choices and the file-list file. The tool opens through the result handler with the runner's
 * context only if that step succeeds. It returns null in both cases.
 */
package norterex;

import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

class ToolResultCallback
  implements ResourceOpener
{
  final List fileList;
  final Map arguments;
  final ExternalToolAction action;
  
  ToolResultCallback(ExternalToolAction action, List fileList, Map arguments)
  {
    this.action = action;
    this.fileList = fileList;
    this.arguments = arguments;
  }
  
  @Override
  public ActionHandler run(@NotNull Object id, @NotNull Flags starred, @NotNull CancelToken cancellation, @NotNull ActionContext context)
    throws ProcessException
  {
    if (!action.prepareArguments(fileList, arguments)) {
      return null;
    }
    action.resultHandler.openWithTool(action.tool, arguments, context);
    
    return null;
  }
}
