/*
 * Immutable description of one table row: a read-only copy of its cells plus an optional image and
 * the point it is anchored at. EMPTY and NONE are built the same way, so they can be told apart
 * only by identity, not by content.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cells of one table row, with an optional image anchored at (imageX, imageY).
 */
public final class CellRow {
  /**
   * A row without cells.
   */
  public static final CellRow EMPTY = new CellRow(Collections.emptyList(), null, 0, 0);
  /**
   * No row at all: the items are refused.
   */
  public static final CellRow NONE = new CellRow(Collections.emptyList(), null, 0, 0);

  private final List cells;
  @Nullable private final Image image;
  private final int imageX;
  private final int imageY;

  public CellRow(@NotNull List cells, @Nullable Image image, int imageX, int imageY) {
    // Copying before wrapping means later changes to the caller's list never reach the row.
    this.cells = Collections.unmodifiableList(new ArrayList(cells));
    this.image = image;
    this.imageX = imageX;
    this.imageY = imageY;
  }

  /**
   * A row of the given cells without an image.
   */
  @NotNull
  public static CellRow of(@NotNull List cells) {
    // An empty list yields the shared EMPTY instance instead of a new row.
    return cells.isEmpty() ? EMPTY : new CellRow(cells, null, 0, 0);
  }
}
