/*
 * Stores the chosen file as the starting point for the next open dialog and adds its absolute path
 * to the pending tool arguments.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class OpenFileCallback
  implements CompletionHandler2<File>
{
  final OpenFileAction openAction;
  
  OpenFileCallback(OpenFileAction openAction)
  {
    this.openAction = openAction;
  }
  
  @Override
  public void complete(@NotNull File file)
  {
    ExternalToolAction.openFile = file;
    ExternalTool.OPEN_FILE.addArgument(file.getAbsolutePath(), openAction.arguments);
  }
}
