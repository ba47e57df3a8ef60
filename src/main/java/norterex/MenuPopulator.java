/*
 * Fills context menus with one entry per ref or comment found at the pointer's position in the
 * selected graph row. Both paths collect candidates, filter them, then add a lone candidate
 * directly under a quoted label built by the action, or put several into a submenu named after the
 * action with plain labels. Repeated branch names get a kind suffix; comment entries are named by
 * their date/author header. The action's createItem may return null to skip an entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.ContextMenu;
import com.miratra.core.gui.MenuBuilder;

public final class MenuPopulator {
  public static void addRefItems(Point pt, CommitListModel2 model, ContextMenu menu, ActionGroupMenu actions, boolean includeLocal, boolean includeRemote, boolean includeTags, boolean includeCommitLabels, boolean includeHead, @NotNull RefAction action) {
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
    }

    // Without a single visible item the action's key is added to the menu directly instead of ref
    // entries, unlike addCommentItems, which then adds nothing.
    RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
    if (node == null) {
      menu.add(action.getIcon());
      return;
    }

    List<RefName> refs = collectRefs(pt, includeLocal, includeRemote, includeTags, includeCommitLabels, includeHead, node);
    // The same fallback applies when the filters leave no refs.
    if (refs.isEmpty()) {
      menu.add(action.getIcon());
      return;
    }

    MenuBuilder builder = menu.getBuilder();

    // several refs are grouped in a submenu, a single one is added directly
    boolean flat = true;
    if (refs.size() > 1) {
      builder = builder.addSubmenu(action.getName());
      flat = false;
    }

    // First pass: collect the branch names that occur more than once among the refs, e.g. a branch
    // and a tag sharing one name.
    Set<String> duplicates = new HashSet<>();
    {
      Set<String> unique = new HashSet<>();
      for (RefName refName : refs) {
        String value = refName.getBranchName();
        if (!unique.add(value)) {
          duplicates.add(value);
        }
      }
    }

    for (RefName refName : refs) {
      String name = refName.getBranchName();
      // In the flat case there is only one ref, so no name repeats and the quoted label never
      // needs a suffix.
      String label = flat ? "'" + name + "'" : name;
      if (duplicates.contains(label)) {
        // Differentiate remote/local refs with same name
        if (refName.isRemoteBranch()) {
          label += " (remote branch)";
        } else if (refName.isLocalOrRemoteBranch()) {
          label += " (branch)";
        } else {
          // A ref that is neither kind of branch must be a tag, or the precondition fails.
          Preconditions.check(refName.isTag());
          label += " (tag)";
        }
      }
      // Flat entries get the action's full label, e.g. "Delete 'x'"; submenu entries show just the
      // name, since the submenu title already names the action.
      ActionItem item = action.createItem(flat ? action.getLabel(label) : label, refName, node, model);
      // A null item, such as a reply the controller rejects, is skipped, so a submenu may end up
      // with fewer entries than refs.
      if (item == null) {
        continue;
      }

      builder.add(item);
    }
  }

  public static void addCommentItems(@Nullable Point pt, CommitListModel2 model, MenuBuilder builder, @NotNull CommentAction action, boolean ownOnly, @NotNull Line2 settings) {
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }

    // The second flag is true here, unlike in addRefItems.
    RepositoryTreeNode node = model.getSingleVisibleItem(false, true);
    if (node == null) {
      return;
    }

    List<ItemMarker> markers = new ArrayList<>();
    {
      List<ItemMarker> comments = collectComments(pt, node);
      for (ItemMarker marker : comments) {
        // Read-only comments are never offered, whatever the action.
        if (marker.isReadOnly()) {
          continue;
        }

        // A comment is drawn in color when the current user wrote it.
        if (ownOnly && !marker.hasColor()) {
          continue;
        }

        // The description, taken from the controller, acts as a filter: null removes the comment.
        if (action.describe(marker) == null) {
          continue;
        }

        markers.add(marker);
      }
    }

    if (markers.isEmpty()) {
      return;
    }

    // several comments are grouped in a submenu, a single one is added directly
    boolean flat = true;
    // Counted after filtering, so one editable comment among read-only ones still gets a flat
    // entry.
    if (markers.size() > 1) {
      builder = builder.addSubmenu(action.getName());
      flat = false;
    }

    for (ItemMarker marker : markers) {
      // Names read "Comment <date>/<author>" via formatHeader and the settings' date formats.
      String name = "Comment " + CommentUtils.formatHeader(marker, settings.getConfig());
      String label = flat
          ? "'" + name + "'"
          : name;
      ActionItem item = action.createItem(flat ? action.getLabel(label) : label, marker, node, model);
      if (item == null) {
        continue;
      }

      builder.add(item);
    }
  }

  private static List<RefName> collectRefs(Point pt, boolean includeLocal, boolean includeRemote, boolean includeTags, boolean includeCommitLabels, boolean includeHead, RepositoryTreeNode node) {
    // The log entries under the mouse, or of the whole node, until the filters turn them into
    // ref names.
    List refs;
    {
      refs = new ArrayList<>();
      // With a pointer, only log entries in the graph cells at its x coordinate are taken.
      if (pt != null) {
        RefNode refNode = node.getNode();
        List<GraphCell> cells = refNode.getRow(pt.x);
        for (GraphCell cell : cells) {
          Object row = cell.getRow();
          if (row instanceof LogEntry) {
            LogEntry entry = (LogEntry) row;
            refs.add(entry);
          }
        }
      }
      // nothing under the mouse: fall back to all refs of the node
      if (refs.isEmpty()) {
        refs = node.getParents();
      }
      // The kind filters apply to both sources; the last argument is passed as null.
      refs = LogEntry.filter(refs, includeLocal, includeRemote, includeTags, includeCommitLabels, includeHead, null);
    }
    return refs;
  }

  private static List<ItemMarker> collectComments(@Nullable Point pt, RepositoryTreeNode node) {
    List<ItemMarker> markers;
    {
      markers = new ArrayList<>();
      // Without a pointer there is no fallback: the result stays empty and no comment entries are
      // added.
      if (pt != null) {
        RefNode refNode = node.getNode();
        List<GraphCell> cells = refNode.getRow(pt.x);
        for (GraphCell cell : cells) {
          Object row = cell.getRow();
          // Only rows that hold drawn items are searched, and of those items only markers are
          // collected.
          if (row instanceof CommitFilterDrawer) {
            CommitFilterDrawer info = (CommitFilterDrawer) row;
            List<CommitColumnsListener> items = info.getItems();
            for (CommitColumnsListener item : items) {
              if (item instanceof ItemMarker) {
                ItemMarker marker = (ItemMarker) item;
                markers.add(marker);
              }
            }
          }
        }
      }
    }
    return markers;
  }
}
