/*
 * Persistable record of one repository: its name, its working directory, whether it is Git rather
 * than .hg, and favorite and pinned flags. The directory is made absolute on construction and
 * after read. write and read cover name, favorite, git and path; pinned is not written, so a
 * loaded instance starts unpinned.
 */
package norterex;

import java.io.File;

public final class Repository4 extends NamedEntry {
  private File directory;
  private boolean git;
  private boolean favorite;
  private boolean pinned;

  /**
   * Returns the modification time of .git/HEAD for Git, or of .hg/dirstate otherwise; for dir /r
   * with git false it reads /r/.hg/dirstate. File.lastModified gives 0 when that file does not
   * exist.
   */
  public static long lastChangeTime(final File dir, final boolean git) {
    if(dir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      File referenceFile = new File(dir, git?".git/HEAD":".hg/dirstate");
      return referenceFile.lastModified();
    }
  }

  /**
   * Used before read; directory stays null until a path is read.
   */
  Repository4() {
  }

  Repository4(final String name, final File directory, final boolean git) {
    if(name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(directory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.setName(name);
      // A relative directory is resolved against the process working directory at construction
      // time, not when it is used.
      this.directory = FileUtil.isAbsolute(directory)?directory:directory.getAbsoluteFile();
      this.git = git;
    }
  }

  @Override
  public String toString() {
    return this.getName() + " " + this.directory + " git=" + this.git;
  }

  public File getAbsoluteDirectory() {
    File absoluteFile = this.directory.getAbsoluteFile();
    if(absoluteFile == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return absoluteFile;
    }
  }

  File getDirectory() {
    return this.directory;
  }

  public boolean isGit() {
    return this.git;
  }

  public boolean isFavorite() {
    return this.favorite;
  }

  void setFavorite(final boolean favorite) {
    this.favorite = favorite;
  }

  void setPinned(final boolean pinned) {
    this.pinned = pinned;
  }

  public boolean isPinned() {
    return this.pinned;
  }

  @Override
  public void write(final PreferenceWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.write(writer);
      writer.writeBoolean("favorite", this.favorite);
      writer.writeBoolean("git", this.git);
      FilePreferences.write(writer, "path", this.directory);
    }
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.read(reader);
      this.favorite = reader.readBoolean("favorite", false);
      this.git = reader.readBoolean("git", false);
      this.directory = FilePreferences.read(reader, "path", (File) null);
      // A missing path stays null; a stored relative path is made absolute the same way as in the
      // constructor.
      this.directory = this.directory == null || FileUtil.isAbsolute(this.directory)?this.directory:this.directory.getAbsoluteFile();
    }
  }
}
