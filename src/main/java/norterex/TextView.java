/*
 * Adds to the line model what callers read off a single view: its laid out lines and their index,
 * whether it was edited, and its focus and selection state.
 */
package norterex;

import java.util.Collection;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text view of one side of a comparison or of an output: its laid out lines, whether it holds
 * unsaved edits, and the text the user selected in it.
 */
public interface TextView extends LineModel {

  /** The lines as they are laid out, with their neighbours. */
  @NotNull
  LineLayoutIndex getLayoutIndex();

  /** The lines the view shows. */
  @NotNull
  Collection<LineEntry> getLines();

  /** How the view's text differs from what it was loaded from; NONE when unedited. */
  @NotNull
  ChangeType getChangeType();

  /** Whether this view has the focus among its siblings. */
  boolean isActive();

  /** Whether text may be selected in the view. */
  boolean isSelectionEnabled();

  /**
   * Marked nullable, so callers must handle a view that gives no selected text.
   */
  @Nullable
  String getSelectedText();

  /** Where the selection is, in display coordinates, to place a menu beside it. */
  @Nullable
  Point getSelectionLocation();
}
