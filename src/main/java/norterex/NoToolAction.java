/*
 * Handler returned when no external tool matches. Running it shows an error naming toolName, which
 * openFile fills with the file's bare name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoToolAction implements ActionHandler {

  final String toolName;
  final AbstractFileActions owner;

  NoToolAction(AbstractFileActions owner, String toolName) {
    this.owner = owner;
    this.toolName = toolName;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    Dialogs.showError("Open", "No matching external tool found for '" + toolName + "'.", "You may configure the external tools in the preferences.", false, context);
  }
}
