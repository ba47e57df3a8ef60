package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository panel's view together with its commit list: while the commit list has the focus,
 * the selected text is the ids of its selected commits, one a line; otherwise it is the view's.
 */
final class CommitView implements ViewNode {
  @NotNull
  private final ViewNode view;
  @NotNull
  private final CommitListView commitList;

  CommitView(@NotNull ViewNode view, @NotNull CommitListView commitList) {
    this.view = view;
    this.commitList = commitList;
  }

  @NotNull
  @Override
  public ModelHolder getHost() {
    return view.getHost();
  }

  @Nullable
  @Override
  public String getSelectedText() {
    if (!commitList.getControl().isFocusControl()) {
      return view.getSelectedText();
    }
    final List<String> ids = new ArrayList<>();
    for (Object row : commitList.getView().getSelectedItems()) {
      final ObjectId2 id = row instanceof CommitRow ? ((CommitRow) row).getCommitId() : null;
      if (id != null) {
        ids.add(id.getSha());
      }
    }
    return ids.isEmpty() ? null : String.join("\n", ids);
  }

  @Nullable
  @Override
  public Point getSelectionLocation() {
    if (!commitList.getControl().isFocusControl()) {
      return view.getSelectionLocation();
    }
    final Table table = commitList.getView().getTable();
    final int index = table.getSelectionIndex();
    if (index < 0) {
      return null;
    }
    final Rectangle bounds = table.getItem(index).getBounds();
    return table.toDisplay(bounds.x, bounds.y + bounds.height);
  }
}
