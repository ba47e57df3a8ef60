package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The log view that the filter field filters: it filters its rows with a pattern and says whether
 * the commit graph can be shown for them.
 */
public interface FilterSource {
  /**
   * Filters the rows with the pattern, or shows all of them for null, and gives the matching
   * rows; reverse searches backwards from the selection.
   */
  @NotNull
  List listPaths(String pattern, boolean reverse);

  /**
   * Whether the graph column is shown while the rows are filtered or not.
   */
  boolean hasChanges(boolean filtered);
}
