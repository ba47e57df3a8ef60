/*
 * Immutable owner/repo pair identifying a GitHub repository, with equality and hashing that ignore
 * case. Its text form, getUrl value and path all take the form owner/repo.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubRepositoryId implements RemoteIdentity {
  @NotNull
  private final String owner;
  @NotNull
  private final String repo;

  public GitHubRepositoryId(@NotNull String owner, @NotNull String repo) {
    if(owner == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if(repo == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));


    this.owner = owner;
    this.repo = repo;
  }

  @Override
  public String toString() {
    return this.owner + "/" + this.repo;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // The exact-class test means a subclass instance never equals an instance of this class.
    if(obj != null && obj.getClass() == GitHubRepositoryId.class) {
      GitHubRepositoryId other = (GitHubRepositoryId)obj;
      return this.owner.equalsIgnoreCase(other.owner) && this.repo.equalsIgnoreCase(other.repo);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes case-folded characters so that ids equal ignoring case hash the same.
    return caseInsensitiveHash(this.repo) ^ caseInsensitiveHash(this.owner);
  }

  private static int caseInsensitiveHash(String s) {
    int h = 0;
    for(int i = 0; i < s.length(); i++) {
      // Upper-then-lower casing folds characters the way equalsIgnoreCase compares them, which
      // keeps hashCode consistent with equals. For example, Acme and ACME hash the same as acme.
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
    }
    return h;
  }

  /**
   * Returns only the repo part, unlike getUrl.
   */
  @Override
  @NotNull
  public String getName() {
    String name = this.repo;
    if(name == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return name;
  }

  /**
   * A relative owner/repo text, not an absolute URL.
   */
  @Override
  public String getUrl() {
    return this.owner + "/" + this.repo;
  }

  @NotNull
  public String getOwner() {
    String owner = this.owner;
    if(owner == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return owner;
  }

  @NotNull
  public FilePath toPath() {
    FilePath path = FilePath.of(this.owner + "/" + this.repo);
    if(path == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return path;
  }
}
