/*
 * Holds the clone source chosen in the wizard: a file reference, a directory reference, or an old
 * and new object reference pair with branch layout and revision. Each static factory fills exactly
 * one of these kinds and leaves the rest null, and CloneActionHandler tells the directory
 * reference apart through getDirRef.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class SourceLocation
    implements CloneOptions {
  private final RemoteUrl fileRef;
  private final RemoteUrl dirRef;
  private final ObjectRef oldRef;
  private final ObjectRef newRef;
  private final SvnBranchLayout mapping;
  private final Long revision;

  public static SourceLocation ofFile(@NotNull File file) {
    return new SourceLocation(RemoteUrl.fromFile(file), null, null, null, null, null);
  }

  public static SourceLocation ofFileRef(@NotNull RemoteUrl url) {
    return new SourceLocation(url, null, null, null, null, null);
  }

  public static SourceLocation ofDirectory(@NotNull File file) {
    return new SourceLocation(null, RemoteUrl.fromFile(file), null, null, null, null);
  }

  public static SourceLocation ofDirRef(@NotNull RemoteUrl url) {
    return new SourceLocation(null, url, null, null, null, null);
  }

  /**
   * The revision may be null; the two references and the layout are required.
   */
  public static SourceLocation ofRange(@NotNull ObjectRef oldRef, @NotNull ObjectRef newRef, @NotNull SvnBranchLayout mapping, Long revision) {
    return new SourceLocation(null, null, oldRef, newRef, mapping, revision);
  }

  private SourceLocation(RemoteUrl fileRef,
                         RemoteUrl dirRef,
                         ObjectRef oldRef,
                         ObjectRef newRef,
                         SvnBranchLayout mapping,
                         Long revision) {
    // The XOR chain holds when one or all three kinds are set, and the factories only ever set
    // one.
    Preconditions.check(fileRef != null ^ dirRef != null ^ (oldRef != null && newRef != null));

    this.fileRef = fileRef;
    this.dirRef = dirRef;
    this.oldRef = oldRef;
    this.newRef = newRef;
    this.mapping = mapping;
    this.revision = revision;
  }

  /**
   * The interface names differ from the fields: getGitUrl gives the file reference, getSvnUrl the
   * old reference, getRefUrl the new reference, getAuth the layout and getDepth the revision.
   */
  @Override
  public RemoteUrl getGitUrl() {
    return fileRef;
  }

  @Override
  public ObjectRef getSvnUrl() {
    return oldRef;
  }

  @Override
  public ObjectRef getRefUrl() {
    return newRef;
  }

  @Override
  public SvnBranchLayout getAuth() {
    return mapping;
  }

  @Override
  public Long getDepth() {
    return revision;
  }

  /**
   * Not part of CloneOptions; a non-null value sends performClone to the CloneTask branch.
   */
  public RemoteUrl getDirRef() {
    return dirRef;
  }
}
