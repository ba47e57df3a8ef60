/*
 * Remembers the chosen directory for the next prompt and adds its absolute path under the
 * select-directory key; prepareArguments stops the run if this key never appears.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class SelectDirectoryCallback
  implements CompletionHandler2<File>
{
  final SelectDirectoryAction directoryAction;
  
  SelectDirectoryCallback(SelectDirectoryAction directoryAction)
  {
    this.directoryAction = directoryAction;
  }
  
  @Override
  public void complete(@NotNull File file)
  {
    ExternalToolAction.directory = file;
    ExternalTool.SELECT_DIRECTORY.addArgument(file.getAbsolutePath(), directoryAction.arguments);
  }
}
