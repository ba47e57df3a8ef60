/*
 * Makes repository tree rows draggable as files to copy. register inserts an instance into the
 * tree table at column position 4. createSelection gives CellRow.EMPTY as soon as any item is not
 * a RepoEntry; otherwise it wraps the whole list. getFilePaths turns each entry into the absolute
 * path of its descriptor's file, for the file transfer type.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public final class FileDropHandler implements DragHandler, DragSource {
  public static void register(@NotNull RepositoryTreeTable tree) {
    tree.insertColumn(4, new FileDropHandler());
  }

  @Override
  public int getOperations() {
    // Offers the copy drag operation.
    return DND.DROP_COPY;
  }

  @NotNull
  @Override
  public CellRow createSelection(List items, int type) {
    for (Object item : items) {
      if (!(item instanceof RepoEntry))
        return CellRow.EMPTY;
    }

    return CellRow.of(items);
  }

  @Override
  public DragSource getTransferTarget() {
    return this;
  }

  @NotNull
  @Override
  public Transfer getTransfer() {
    return FileTransfer.getInstance();
  }

  @NotNull
  @Override
  public Object getFilePaths(List paths) {
    String[] names = new String[paths.size()];
    int at = 0;
    for (Object path : paths) {
      names[at++] = ((RepoEntry)path).getDescriptor().getFile().getAbsolutePath();
    }
    return names;
  }
}
