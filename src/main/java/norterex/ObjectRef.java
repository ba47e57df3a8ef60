/*
 * Immutable value pairing a URL with an optional revision, built only through create, with
 * equality and hashing over both parts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Subversion URL pinned to a revision, as an external or a clone source names it; a null
 * revision stands for HEAD.
 */
public final class ObjectRef {
  @NotNull
  private final DirectoryPath url;
  @Nullable
  private final Long revision;

  private ObjectRef(@NotNull DirectoryPath url, @Nullable Long revision) {
    this.url = url;
    this.revision = revision;
  }

  @NotNull
  public static ObjectRef create(@NotNull DirectoryPath url, @Nullable Long revision) {
    return new ObjectRef(url, revision);
  }

  @NotNull
  public DirectoryPath getUrl() {
    return url;
  }

  @Nullable
  public Long getRevision() {
    return revision;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ObjectRef)) {
      return false;
    }
    ObjectRef other = (ObjectRef) obj;
    // Both parts must match, so a null revision never equals any explicit revision.
    return ObjectUtil.equal(url, other.url) && ObjectUtil.equal(revision, other.revision);
  }

  @Override
  public int hashCode() {
    // Consistent with equals: a null revision adds 0, so equal refs always hash alike.
    return url.hashCode() * 31 + (revision != null ? revision.hashCode() : 0);
  }

  /**
   * The URL, followed by "@" and the revision when one is pinned.
   */
  @Override
  public String toString() {
    // Example: URL text "repo/trunk" with revision 42 gives "repo/trunk@42"; without a revision
    // the result is the URL text alone.
    return url.getText() + (revision != null ? "@" + revision : "");
  }
}
