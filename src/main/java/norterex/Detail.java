/*
 * Assigns each kind of change, refresh scope or scan depth one of four depths, from the path alone
 * up to the whole subtree. isAtLeast and of compare kinds only by that depth.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How much of a path a change, refresh or scan takes in, and what kind of change was seen there.
 * Each kind carries a depth: the path alone, its files, its immediate children, or everything
 * below it.
 */
public enum Detail {
  // scan depths, narrowest first
  EMPTY(Detail.PATH),
  FILES(Detail.CHILD_FILES),
  IMMEDIATES(Detail.CHILDREN),
  INFINITY(Detail.SUBTREE_DEPTH),

  // refresh scopes
  NONE(Detail.PATH),
  NON_RECURSIVE(Detail.PATH),
  NORMAL(Detail.PATH),
  STANDARD(Detail.PATH),
  PATHS(Detail.PATH),
  STATUS(Detail.SUBTREE_DEPTH),
  INDEX(Detail.PATH),
  PARENT(Detail.CHILD_FILES),
  RECURSIVE(Detail.SUBTREE_DEPTH),
  FULL(Detail.SUBTREE_DEPTH),
  ALL(Detail.SUBTREE_DEPTH),
  DEFAULT(Detail.SUBTREE_DEPTH),
  REFRESH(Detail.SUBTREE_DEPTH),
  PENDING(Detail.SUBTREE_DEPTH),

  // file system events
  FILE(Detail.PATH),
  MODIFIED(Detail.PATH),
  STRUCTURE_CHANGED(Detail.CHILD_FILES),
  DIRECTORY(Detail.SUBTREE_DEPTH),
  SUBTREE(Detail.SUBTREE_DEPTH),

  // outcomes of operations on a path
  ADDED(Detail.PATH),
  CREATED(Detail.PATH),
  CHANGED(Detail.PATH),
  UPDATED(Detail.PATH),
  DELETED(Detail.PATH),
  DELETED_FILE(Detail.PATH),
  DELETED_DIRECTORY(Detail.SUBTREE_DEPTH),
  DISCARD(Detail.PATH),
  DONE(Detail.PATH),
  FAILED(Detail.PATH),
  AFTER_PUSH(Detail.PATH),
  NOT_FOUND(Detail.PATH),
  UNVERSIONED(Detail.PATH);

  /**
   * The depths rise from 0 to 3, so a larger number takes in more, and the comparisons below rely
   * on that ordering.
   */
  private static final int PATH = 0;
  private static final int CHILD_FILES = 1;
  private static final int CHILDREN = 2;
  private static final int SUBTREE_DEPTH = 3;

  private final int depth;

  Detail(int depth) {
    this.depth = depth;
  }

  /** Whether detail takes in at least as much below its path as minimum. */
  public static boolean isAtLeast(@Nullable Detail detail, @Nullable Detail minimum) {
    // With no minimum, anything qualifies, even a null detail.
    if (minimum == null)
      return true;
    // A null detail meets no minimum. For example, isAtLeast(PARENT, FILES) compares 1 with 1 and
    // is true, while isAtLeast(MODIFIED, IMMEDIATES) compares 0 with 2 and is false.
    return detail != null && detail.depth >= minimum.depth;
  }

  /** The wider of two details, the first where both take in as much; a null stands for the other. */
  @Nullable
  public static Detail of(@Nullable Detail first, @Nullable Detail second) {
    if (first == null)
      return second;
    if (second == null)
      return first;
    // Ties keep the first: of(STATUS, DIRECTORY), both at depth 3, returns STATUS.
    return first.depth >= second.depth ? first : second;
  }
}
