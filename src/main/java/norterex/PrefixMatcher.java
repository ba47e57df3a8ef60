/*
 * Holds a revision hash prefix and matches any RevisionId whose sha starts with it, leaving
 * subclasses to resolve the full revision. toString returns the bare prefix.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class PrefixMatcher implements RepositoryAccessor {

  protected PrefixMatcher(@NotNull String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean matchesRepository(@NotNull RevisionId repository) {
    // String.startsWith is case-sensitive, so the prefix "ABC" does not match the sha "abc123".
    return repository.getSha().startsWith(this.prefix);
  }

  @Override
  public String toString() {
    return this.prefix;
  }

  public String getPrefix() {
    String prefix = this.prefix;
    if (prefix == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return prefix;
    }
  }

  private final String prefix;
}
