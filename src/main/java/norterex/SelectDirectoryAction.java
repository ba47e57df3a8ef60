/*
 * Prompts for a directory, starting at the last chosen one, and passes the result to
 * SelectDirectoryCallback together with this argument map.
 */
package norterex;

import java.util.Map;

class SelectDirectoryAction
  implements Runnable
{
  final Map arguments;
  final ExternalToolAction action;
  
  SelectDirectoryAction(ExternalToolAction action, Map arguments)
  {
    this.action = action;
    this.arguments = arguments;
  }
  
  @Override
  public void run()
  {
    LocationPrompt.show(ExternalToolAction.directory, "Select Directory", action.owner,
      new SelectDirectoryCallback(this));
  }
}
