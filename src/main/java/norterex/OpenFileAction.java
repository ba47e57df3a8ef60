/*
 * Shows an open-file chooser that starts at the last opened file and hands the choice to
 * OpenFileCallback, which fills this argument map.
 */
package norterex;

import java.util.Map;

class OpenFileAction
  implements Runnable
{
  final Map arguments;
  final ExternalToolAction action;
  
  OpenFileAction(ExternalToolAction action, Map arguments)
  {
    this.action = action;
    this.arguments = arguments;
  }
  
  @Override
  public void run()
  {
    FileChooserModel model = FileChooserModel.create(null, new FileDialogSettings("Open File"), "Open File");
    model.chooseFile(ExternalToolAction.openFile, action.owner, new OpenFileCallback(this));
  }
}
