/*
 * A submodule path with its reference and a modified flag, as StatusMap.getEntries builds them.
 * The URL is read through the reference.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class StatusItem implements Submodule {
  @NotNull
  private final FilePath path;
  @NotNull
  private final ObjectRef info;
  /**
   * StatusMap.getEntries sets this to true for any state other than OK or NOT_INITIALIZED.
   */
  private final boolean modified;

  public StatusItem(FilePath path, ObjectRef info, boolean modified) {
    this.path = path;
    this.info = info;
    this.modified = modified;
  }

  @Override
  public FilePath getPath() {
    return this.path;
  }

  /**
   * The URL is the text of the reference's URL.
   */
  @Override
  public String getUrl() {
    return info.getUrl().getText();
  }

  public boolean isModified() {
    return this.modified;
  }

  public ObjectRef getInfo() {
    return this.info;
  }
}
