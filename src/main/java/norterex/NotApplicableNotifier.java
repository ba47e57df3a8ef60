/*
 * Handler that, when run, checks whether the operation still applies to the narrowed set. If the
 * set is empty or isApplicable rejects it, every local change is refreshed at its root path and a
 * warning dialog is shown.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class NotApplicableNotifier
  implements ActionHandler
{
  final Set applicable;
  final ApplicabilityHandler handler;

  NotApplicableNotifier(ApplicabilityHandler handler, Set applicable)
  {
    this.handler = handler;
    this.applicable = applicable;
  }

  public void run(@NotNull ActionContext context)
  {
    // An empty set is rejected without calling isApplicable.
    if ((this.applicable.size() <= 0) || (!this.handler.operation.isApplicable(this.applicable))) {
      // The suffix is the message text without its first character.
      String suffix = Messages.get("a").substring(1);

      String title = this.handler.operation.helper.getText();
      // The title is the helper's text with that suffix removed when present; otherwise the text
      // is used unchanged.
      if (title.endsWith(suffix)) {
        title = title.substring(0, title.length() - suffix.length());
      }
      for (RepositoryRefresher change : (Set<RepositoryRefresher>) this.handler.operation.repository.getLocalChanges()) {
        // Each change gets one PathState at FilePath.ROOT with Detail.REFRESH.
        this.handler.operation.operationContext.getSession().onPathsAdded(change, Collections.singleton(
          new PathState(FilePath.ROOT, Detail.REFRESH)));
      }
      Dialogs.showWarning(title, 
        "Operation is not applicable anymore on the selected repositories.", 
        "After refreshing Git meta information from file system, the operation has been found to be not applicable anymore.", 
        false, context);
    }
  }
}
