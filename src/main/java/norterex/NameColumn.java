/*
 * Name column of the files table: it shows and sorts by the file name, and builds a renderer for
 * each row that pairs a change-kind icon with an optional marker. For each row, createRenderer
 * asks the comment controller for the badges attached to that row's selection state. Any badge
 * turns the marker on, and if at least one badge is selected the marker is drawn as selected.
 * Gitlink entries take their icons from AppIcon, and all other entries from IconKind.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

final class NameColumn extends RendererColumn {
  @NotNull
  private final CommentController repository;

  public NameColumn(@NotNull CommentController repository) {
    super("Name");

    setAlignment(ColumnAlignment.LEFT);

    this.repository = repository;
  }

  public int compare(@NotNull CommitPickState state1, @NotNull CommitPickState state2, boolean reversed) {
    // Compares the file names and applies the direction through applyOrder with !reversed, as the
    // other file columns do.
    return ObjectUtil.applyOrder(ObjectUtil.compare(nameOf(state1), nameOf(state2)), !reversed);
  }

  protected void fillValue(@NotNull CommitPickState state, @NotNull MarkdownWriter writer) {
    writer.write(nameOf(state));
  }

  public PaintedIcon createRenderer(@NotNull CommitPickState state) {
    final PaintedIcon colorRenderer = iconFor(state.getMode(), state.getKind()).getIcon();

    final int width = 16;
    // The icon width is passed on so that DecoratedRenderer places the marker just past the icon.
    final int iconWidth = colorRenderer.getWidth();
    // The row height is at least 16: a 12-pixel icon gives 16, and a 20-pixel icon gives 20.
    final int height = Math.max(width, colorRenderer.getHeight());

    boolean highlighted = false;
    boolean selected = false;

    // Files with markers get an extra indicator drawn after the icon
    final List<CommitBadge> markers = repository.collectFor(SelectionState.fromRecord(state));
    if (!markers.isEmpty()) {
      highlighted = true;

      for (final CommitBadge marker : markers) {
        // ORs the flags across all badges, so one selected badge among three makes the marker
        // selected.
        selected |= marker.isSelected();
      }
    }

    return new DecoratedRenderer(this, height, colorRenderer, highlighted, iconWidth, selected);
  }

  private String nameOf(CommitPickState state) {
    return state.getCommitView().getName();
  }

  /**
   * For gitlink entries, renamed, copied and type-changed all share AppIcon.MODIFIED; a
   * non-gitlink added file uses IconKind.HEAD_ICON.
   */
  private IconProvider iconFor(EntryType fileModeType, ChangeType changeType) {
    if (changeType == ChangeType.NONE) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.UNMODIFIED
          : IconKind.UNMODIFIED;
    } else if (changeType == ChangeType.MODIFIED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.MODIFIED
          : IconKind.MODIFIED;
    } else if (changeType == ChangeType.ADDED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.ADDED
          : IconKind.HEAD_ICON;
    } else if (changeType == ChangeType.DELETED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.DELETED
          : IconKind.DELETED;
    } else if (changeType == ChangeType.RENAMED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.MODIFIED
          : IconKind.RENAMED;
    } else if (changeType == ChangeType.COPIED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.MODIFIED
          : IconKind.COPIED;
    } else if (changeType == ChangeType.TYPE_CHANGED) {
      return fileModeType == EntryType.GITLINK
          ? AppIcon.MODIFIED
          : IconKind.TYPE_CHANGED;
    } else {
      throw new ConfigurationException(String.valueOf(changeType));
    }
  }

  @Override
  public PaintedIcon createRenderer(Object item) {
    return createRenderer((CommitPickState) item);
  }

  @Override
  protected void fillValue(Object item, MarkdownWriter writer) {
    fillValue((CommitPickState) item, writer);
  }

  @Override
  public int compare(Object first, Object second, boolean reversed) {
    return compare((CommitPickState) first, (CommitPickState) second, reversed);
  }
}
