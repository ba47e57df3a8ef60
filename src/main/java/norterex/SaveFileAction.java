/*
 * Shows a save-file chooser that starts at the last saved file; SaveFileCallback then writes the
 * choice into this argument map for the pending run.
 */
package norterex;

import java.util.Map;

class SaveFileAction
  implements Runnable
{
  final Map arguments;
  final ExternalToolAction action;
  
  SaveFileAction(ExternalToolAction action, Map arguments)
  {
    this.action = action;
    this.arguments = arguments;
  }
  
  @Override
  public void run()
  {
    FileChooserModel model = FileChooserModel.createForSave(null,
        new FileDialogSettings("Save File"), "Save File");
      
    model.chooseFile(ExternalToolAction.saveFile, action.owner, new SaveFileCallback(this));
  }
}
