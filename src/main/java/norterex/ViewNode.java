/*
 * The read-only access a panel's view gives: its non-null model host, plus the selected text and
 * the position of that selection, either of which may be null.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view shown in a repository panel: the host holding its model, and the text the user selected
 * in it with where that selection is.
 */
public interface ViewNode {

  @NotNull
  ModelHolder getHost();

  @Nullable
  String getSelectedText();

  /** Where the selection is, in display coordinates, to place a menu beside it. */
  @Nullable
  Point getSelectionLocation();
}
