/*
 * Owner/name identifier of a remote repository that is compared case-insensitively. toString,
 * getUrl and toPath each build the string "owner/name".
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class RepositoryId implements RemoteIdentity {

  /**
   * Nothing is checked here, and a null owner or name makes equals and hashCode throw
   * NullPointerException.
   */
  public RepositoryId(@NotNull String owner, @NotNull String repositoryName) {
    this.owner = owner;
    this.name = repositoryName;
  }

  @Override
  public String toString() {
    return this.owner + "/" + this.name;
  }

  @Override
  public boolean equals(Object right) {
    // The exact-class check means an instance of a subclass never equals a plain RepositoryId.
    if (right != null && right.getClass() == RepositoryId.class) {
      RepositoryId rightRepository = (RepositoryId) right;
      // For example, "Bob/Tool" equals "bob/tool".
      return this.owner.equalsIgnoreCase(rightRepository.owner) && this.name.equalsIgnoreCase(rightRepository.name);
    } else {
      return false;
    }
  }

  // Case-insensitive to stay consistent with equals()
  @Override
  public int hashCode() {
    // XOR of the two lowercase hashes. Swapping owner and name gives the same hash, which is
    // allowed because equals still tells the two apart.
    return this.owner.toLowerCase(Locale.ROOT).hashCode() ^ this.name.toLowerCase(Locale.ROOT).hashCode();
  }

  @NotNull
  @Override
  public String getName() {
    String name = this.name;
    if (name == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return name;
    }
  }

  @Override
  public String getUrl() {
    return this.owner + "/" + this.name;
  }

  @NotNull
  public String getOwner() {
    String owner = this.owner;
    if (owner == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return owner;
    }
  }

  @NotNull
  public FilePath toPath() {
    FilePath result = FilePath.of(this.owner + "/" + this.name);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  private final String owner;
  private final String name;
}
