/*
 * Carries a revision to select and the SelectionMode to use, both non-null and fixed at
 * construction, plus an applied flag. The flag starts false and markApplied only sets it, with no
 * way to reset, so a request stays applied once marked. Both flag methods are package-private.
 */
package norterex;

public class SelectionRequest {

  private final RevisionId ref;
  private final SelectionMode mode;
  private boolean applied;

  public SelectionRequest(RevisionId ref, SelectionMode mode) {
    if (ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    this.ref = ref;
    this.mode = mode;
  }

  public RevisionId getRef() {
    RevisionId result = this.ref;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public SelectionMode getMode() {
    SelectionMode result = this.mode;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  boolean isApplied() {
    return this.applied;
  }

  void markApplied() {
    this.applied = true;
  }
}
