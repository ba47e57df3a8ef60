/*
 * Answers row checks in a commit table by handing a TableModelHandler three things: the row's
 * commit, the rows of that row's graph cells in the given column, and the rows of the GraphCell
 * entries in the selection. isRowAllowed and applyRow gather the same inputs and differ only in
 * calling handleRow or handleRows. isRowEnabled always returns false and checkRow does nothing.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitRowChecker implements RowChecker {
  final TableModelHandler validator;
  final AbstractViewPanel context;

  CommitRowChecker(AbstractViewPanel context, TableModelHandler validator) {
    this.context = context;
    this.validator = validator;
  }

  @Override
  public boolean isRowEnabled(@NotNull List selection, int row) {
    return false;
  }

  @Override
  public boolean isRowAllowed(@NotNull @SuppressWarnings({"rawtypes"}) List selection, int row, int column) {
    // row indexes context.view.getRows(), and the entry there must be a ListenerMarker or the cast
    // fails.
    ListenerMarker marker = (ListenerMarker) context.view.getRows().get(row);

    List nodes = collectRowNodes(column, marker);

    List commits = collectCommits(selection);

    return validator.handleRow(commits, nodes, marker.getCommit());
  }

  @Override
  public void checkRow(@NotNull @SuppressWarnings({"rawtypes"}) List selection, int row) {}

  @Override
  public void applyRow(@NotNull @SuppressWarnings({"rawtypes"}) List selection, int row, int column) {
    ListenerMarker marker = (ListenerMarker) context.view.getRows().get(row);

    List nodes = collectRowNodes(column, marker);

    List commits = collectCommits(selection);

    validator.handleRows(commits, nodes, marker.getCommit());
  }

  private List collectRowNodes(int column, ListenerMarker marker) {
    List nodes = new ArrayList();
    for (GraphCell c : (List<GraphCell>) context.model.getCells(Collections.singletonList(marker), column)) {
      nodes.add(c.getRow());
    }
    return nodes;
  }

  private List collectCommits(@SuppressWarnings({"rawtypes"}) List selection) {
    List commits = new ArrayList();
    for (Object o : selection) {
      // Selection entries of other types are skipped, so the list may be empty.
      if (o instanceof GraphCell) {
        commits.add(((GraphCell) o).getRow());
      }
    }
    return commits;
  }
}
