/*
 * Turns the raw list of one graph row into its cells; both the row and the result are raw types,
 * so callers must cast.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the cells that show one row of the commit graph.
 */
public interface CellFactory {
  @NotNull
  Collection createCells(@NotNull List row);
}
