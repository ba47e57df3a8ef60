package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of file entries.
 */
public class FileList {

  /**
   * Shared empty instance; callers may compare or reuse it instead of allocating.
   */
  public static final FileList EMPTY = new FileList(Collections.EMPTY_LIST);

  private final List files;

  public FileList(Collection files) {
    this.files = new ArrayList(files);
  }
  
  @Override
  public String toString() {
    return "file count: " + files.size();
  }

  /**
   * Read-only view, so callers cannot change the snapshot.
   */
  public List getFiles() {
    return Collections.unmodifiableList(files);
  }

  public boolean isEmpty() {
    return files.isEmpty();
  }

  /**
   * Every element must be an entry of type RepositoryFileEntry, or the cast fails.
   */
  public RepositorySet toPaths() {
    RepositorySet result = new RepositorySet();
    for (Iterator iter = files.iterator(); iter.hasNext();) {
      RepositoryFileEntry entry = (RepositoryFileEntry) iter.next();
      result.add(entry.getPath());
    }
    return result;
  }

}
