/*
 * Keeps three indexes keyed by Location: the revisions it came from (sourceIndex), the revisions
 * it changed to (targetIndex), and, for registered aliases, the locations they stand for
 * (aliasIndex). Each index returns a Set per key. An alias is also entered as a key in the source
 * and target indexes with the same revisions, so lookups by alias find them directly. Getters hand
 * back read-only views of those sets.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public final class LocationIndex {

  private final UserIndex sourceIndex = UserIndex.create();
  private final UserIndex targetIndex = UserIndex.create();
  private final UserIndex aliasIndex = UserIndex.create();

  /**
   * Same as registerWithAlias without an alias; changed may be null.
   */
  public void register(Location location, RevisionId o, RevisionId changed) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    registerWithAlias(location, o, changed, null);
  }

  public void registerWithAlias(Location location, RevisionId o, RevisionId changed,
                                Location alias) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    // The source revision is always recorded, the changed one only when it is not null.
    this.sourceIndex.put(location, o);
    if (changed != null) {
      this.targetIndex.put(location, changed);
    }
    // Example: registerWithAlias(L, r1, r2, A) records both L and A with source r1 and target r2,
    // plus A → L in aliasIndex. So getAliases(A) contains L, because the alias, not the location,
    // is the key there.
    if (alias != null) {
      this.aliasIndex.put(alias, location);
      this.sourceIndex.put(alias, o);
      if (changed != null) {
        this.targetIndex.put(alias, changed);
      }
    }
  }

  /**
   * Only the source entry is removed: the location drops out of getAllKeys, but its targets and
   * any alias entries remain.
   */
  public void unregister(Location location) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    this.sourceIndex.remove(location);
  }

  /**
   * Keys of sourceIndex, which include aliases registered through registerWithAlias.
   */
  public Set getAllKeys() {
    return Collections.unmodifiableSet(this.sourceIndex.keys());
  }

  public Set getSources(Location location) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    Set result = Collections.unmodifiableSet(this.sourceIndex.get(location));
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public Set getTargets(Location location) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    Set result = Collections.unmodifiableSet(this.targetIndex.get(location));
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public Set getAliases(Location location) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    Set result = Collections.unmodifiableSet(this.aliasIndex.get(location));
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
