/*
 * Immutable holder of what a file comparison needs: the repository entry, a file and display name
 * for each of the local, remote and temporary sides, and an extra file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileCompareInput {
  private final RepositoryFile entry;
  private final File localFile;
  private final String localName;
  private final File remoteFile;
  private final String remoteName;
  private final File tempFile;
  private final String tempName;
  /**
   * Unlike the other fields, this one is not marked NotNull, so callers of getExtraFile should
   * expect null.
   */
  private final File extraFile;

  /**
   * Stores each reference as given, with no copy or check.
   */
  public FileCompareInput(
    @NotNull RepositoryFile entry,
    @NotNull File localFile,
    @NotNull String localName,
    @NotNull File remoteFile,
    @NotNull String remoteName,
    @NotNull File tempFile,
    @NotNull String tempName,
    File extraFile
  ) {
    this.entry = entry;
    this.localFile = localFile;
    this.localName = localName;
    this.remoteFile = remoteFile;
    this.remoteName = remoteName;
    this.tempFile = tempFile;
    this.tempName = tempName;
    this.extraFile = extraFile;
  }

  public RepositoryFile getEntry() {
    return entry;
  }

  public File getLocalFile() {
    return localFile;
  }

  public String getLocalName() {
    return localName;
  }

  public File getRemoteFile() {
    return remoteFile;
  }

  public String getRemoteName() {
    return remoteName;
  }

  public File getTempFile() {
    return tempFile;
  }

  public String getTempName() {
    return tempName;
  }

  public File getExtraFile() {
    return extraFile;
  }
}
