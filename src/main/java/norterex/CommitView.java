/*
 * Wraps a view and an AnnotateTable into one ViewNode. Selection queries go to whichever of the
 * two holds keyboard focus, and the host always comes from the wrapped view.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository panel's view together with its line history: while the line history has the focus,
 * the selection is that of its versions of the line; otherwise it is the view's.
 */
final class CommitView implements ViewNode {
  @NotNull
  private final ViewNode view;
  @NotNull
  private final AnnotateTable lineHistory;

  CommitView(@NotNull ViewNode view, @NotNull AnnotateTable lineHistory) {
    this.view = view;
    this.lineHistory = lineHistory;
  }

  @NotNull
  @Override
  public ModelHolder getHost() {
    return view.getHost();
  }

  @Nullable
  @Override
  public String getSelectedText() {
    return getFocusedView().getSelectedText();
  }

  @Nullable
  @Override
  public Point getSelectionLocation() {
    return getFocusedView().getSelectionLocation();
  }

  @NotNull
  private ViewNode getFocusedView() {
    // The disposed check runs first, so a closed line history is never asked about focus. After
    // disposal every selection query goes to the view.
    return !lineHistory.isDisposed() && lineHistory.getControl().isFocusControl() ? lineHistory : view;
  }
}
