/*
 * Records the chosen file for the next save dialog and adds its absolute path under the save-file
 * key of the pending arguments.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class SaveFileCallback
  implements CompletionHandler2<File>
{
  final SaveFileAction saveAction;
  
  SaveFileCallback(SaveFileAction saveAction)
  {
    this.saveAction = saveAction;
  }
  
  @Override
  public void complete(@NotNull File file)
  {
    ExternalToolAction.saveFile = file;
    ExternalTool.SAVE_FILE.addArgument(file.getAbsolutePath(), saveAction.arguments);
  }
}
