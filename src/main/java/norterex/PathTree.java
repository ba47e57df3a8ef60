/*
 * Holds the list of roots and builds a fresh SWT Tree on request, loading directory contents
 * lazily. A directory the filter accepts gets a placeholder child with no data, which makes SWT
 * show it as expandable. The first Expand replaces that placeholder with the real entries from
 * DirectoryScanner. Each item's data is its path in mapper notation, which getSelectedPath
 * returns.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree of a path selection dialog: its roots are the given paths (such as the directories of
 * the known repositories), followed by the roots of the file system. A directory opens to its
 * entries only where the filter accepts it, so a repository shows as a leaf. Items hold their
 * paths in the notation of the path mapper.
 */
public final class PathTree {
  @NotNull
  private final FilePathMapper mapper;
  @NotNull
  private final PathFilter filter;
  private final boolean directoriesOnly;
  /**
   * Mapped path texts; create copies them, so setPaths affects only trees built afterwards.
   */
  @NotNull
  private final List<String> paths = new ArrayList<String>();

  PathTree(@NotNull FilePathMapper mapper, @NotNull PathFilter filter, boolean directoriesOnly) {
    this.mapper = mapper;
    this.filter = filter;
    this.directoriesOnly = directoriesOnly;
  }

  /**
   * Replaces the paths shown first; sort puts them in name order, else they keep the given order.
   */
  public void setPaths(@NotNull List paths, boolean sort) {
    this.paths.clear();
    for (Object path : paths) {
      // Each element's toString is taken as a file name and then mapped, so Files and Strings both
      // work.
      this.paths.add(mapper.mapToPath(new File(path.toString())));
    }
    if (sort) {
      // Natural String order, which is case-sensitive.
      Collections.sort(this.paths);
    }
  }

  /**
   * Builds the tree widget in parent and selects the root that shows the given path, if any.
   */
  @NotNull
  Tree create(@NotNull Composite parent, @Nullable String selected) {
    final Tree tree = new Tree(parent, SWT.SINGLE | SWT.BORDER);
    final List<String> roots = new ArrayList<String>(paths);
    // File system roots are appended after the given paths, in the order File.listRoots gives
    // them.
    for (File root : File.listRoots()) {
      roots.add(mapper.mapToPath(root));
    }
    for (String path : roots) {
      final TreeItem item = new TreeItem(tree, SWT.NONE);
      fill(item, path, path);
      // Only top-level items are compared, so a nested path is never preselected.
      if (path.equals(selected)) {
        tree.setSelection(item);
      }
    }
    // Entries are listed when their directory is first opened.
    tree.addListener(SWT.Expand, event -> {
      final TreeItem item = (TreeItem)event.item;
      // Exactly one child with null data means the placeholder is still there; an already listed
      // directory is not listed again.
      if (item.getItemCount() == 1 && item.getItem(0).getData() == null) {
        item.getItem(0).dispose();
        for (Object entry : new DirectoryScanner(mapper, true).listEntries((String)item.getData(), 0)) {
          final String path = (String)entry;
          final File file = mapper.mapToFile(path);
          // Files appear only when directoriesOnly is false; child items show just their name,
          // root items their whole path.
          if (file.isDirectory() || !directoriesOnly) {
            fill(new TreeItem(item, SWT.NONE), path, file.getName());
          }
        }
      }
    });
    return tree;
  }

  /** The path of the selected item, or null when none is selected. */
  @Nullable
  static String getSelectedPath(@NotNull Tree tree) {
    final TreeItem[] selection = tree.getSelection();
    return selection.length > 0 ? (String)selection[0].getData() : null;
  }

  private void fill(@NotNull TreeItem item, @NotNull String path, @NotNull String text) {
    item.setText(text);
    item.setData(path);
    // A placeholder child without data makes a directory openable until its entries are listed.
    if (mapper.mapToFile(path).isDirectory() && filter.accept(path)) {
      new TreeItem(item, SWT.NONE);
    }
  }
}
