/*
 * Opens an in-app comparison of two sides that createComparison built. The window type depends on
 * whether both sides carry content.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

class FileCompareAction implements ActionHandler {

  final DialogFactory window;
  final String title;
  final CompareSide left;
  final AbstractFileActions owner;
  final CompareSide right;

  FileCompareAction(AbstractFileActions owner, CompareSide left, CompareSide right, DialogFactory window, String title) {
    this.owner = owner;
    this.left = left;
    this.right = right;
    this.window = window;
    this.title = title;
  }

  @Override
  public void run(@NotNull ActionContext window) {
    // Both contents present leads to FileCompareView; otherwise FileCompareDialog opens.
    boolean snapshotting = left.getContent() != null && right.getContent() != null;
    if (!(snapshotting)) {
      // Here at most one side has content, so this is true when exactly one has it.
      boolean fileCompare = left.getContent() != null || right.getContent() != null;
      // The run's ActionContext parameter shadows the field, so this.window is the filter view
      // given at construction.
      new FileCompareDialog(owner.owner, "[" + title + "] - File Compare", left, right, window, fileCompare, owner.viewSettings, owner.diffOptions.getActions(), owner.displaySettings.getLeftAction(), owner.compareContext, owner.resultSink, this.window, owner.settings).open();
    } else {
      new FileCompareView(WindowContext.of(owner.owner), left, right, window, owner.viewSettings, owner.diffOptions.getActions(), owner.displaySettings.getLeftAction(), owner.compareContext, owner.resultSink, this.window, owner.settings).open();
    }
  }
}
