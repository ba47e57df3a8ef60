/*
 * Fixed set of three diff modes, each with an id handed to EnumBase and a display title.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DiffMode extends EnumBase {
  public static final DiffMode WORKING_TREE_VS_INDEX = new DiffMode("working-tree-vs-index", "Index vs. Working Tree");
  public static final DiffMode WORKING_TREE_VS_HEAD = new DiffMode("working-tree-vs-head", "HEAD vs. Working Tree");
  public static final DiffMode INDEX_VS_HEAD = new DiffMode("index-vs-head", "HEAD vs. Index");

  /**
   * Holds the three modes in declaration order, and the list cannot be modified.
   */
  public static final List ALL = Collections.unmodifiableList(Arrays.asList(WORKING_TREE_VS_INDEX, WORKING_TREE_VS_HEAD, INDEX_VS_HEAD));

  private final String title;

  private DiffMode(String id, String title) {
    super(id);
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
