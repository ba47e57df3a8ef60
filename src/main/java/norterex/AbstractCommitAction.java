/*
 * Base for menu actions that work on the one working copy returned by a ChangesPresenter's
 * getSingleSelected. The action registers itself as a listener on the presenter. It is included
 * only when that selection exists and the subclass's isApplicable agrees. On selection, runOn asks
 * for the MQ and rebase extensions through requireExtensions. The subclass's perform is reached
 * only through the CommitCallback handed to that call, never directly from runOn.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCommitAction extends ExtensionAwareAction {

  /**
   * String
   */
  private final String name;

  protected AbstractCommitAction(String title,/*NotNull*/ChangesPresenter changesPresenter,/*NotNull*/ExtensionsRequest extensionsRequest) {
    super(changesPresenter, extensionsRequest);
    if (title == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (extensionsRequest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.name = title;

    // The presenter notifies this action as a listener, which is how include and onItemSelected
    // get called with it.
    changesPresenter.addListener(this);
  }

  protected boolean checkApplicable(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // With no single selection the action is hidden, so a subclass's isApplicable only ever sees a
    // presenter that has one.
    if (changesPresenter.getSingleSelected() == null) {
      return false;
    }
    return isApplicable(changesPresenter);
  }

  protected void runOn(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Set<ExtensionEntry> set =
            new HashSet<ExtensionEntry>(Arrays.asList(ExtensionEntry.MQ, ExtensionEntry.REBASE));
    // runOn depends on the same single selection that checkApplicable required; it must still be
    // present when the item is chosen.
    WorkingCopy workingCopy = Preconditions.checkNotNull(changesPresenter.getSingleSelected());
    // Nothing runs yet; the CommitCallback calls perform with this presenter when
    // requireExtensions runs it.
    requireExtensions(workingCopy, set, this.name, this.request, new CommitCallback(this, changesPresenter));
  }

  protected abstract boolean isApplicable(/*NotNull*/ChangesPresenter changesPresenter);

  protected abstract void perform(/*NotNull*/ChangesPresenter changesPresenter);

  @Override
  protected boolean include(Ancestor changesPresenter) {
    // The generic hooks cast their argument to ChangesPresenter, so any other argument type throws
    // ClassCastException.
    return checkApplicable((ChangesPresenter) changesPresenter);
  }

  @Override
  protected void onItemSelected(Object changesPresenter) {
    runOn((ChangesPresenter) changesPresenter);
  }
}
