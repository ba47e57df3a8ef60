/*
 * Each constant carries the label that the repository list appends after a root's name, and
 * toString returns that label instead of the constant's name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a root of the repository list stands for, and the state it is in; the text is the label the
 * list shows after the root's name.
 */
public enum RootKind {
  /** A plain root with nothing to add. */
  NONE(""),
  /** A root holding a valid repository. */
  REPOSITORY("repository"),
  /** A linked working tree of another repository. */
  WORKING_TREE("working tree"),
  /** A plain directory that holds no repository itself. */
  DIRECTORY("directory"),
  /** A root whose directory is gone. */
  MISSING("missing"),
  /** A mirror, which has no working tree to change. */
  MIRROR("mirror"),
  /** A root still being cloned. */
  CLONE_PENDING("cloning"),
  /** A local root, as opposed to one on a server. */
  LOCAL("local"),
  /** A root in its ordinary state. */
  NORMAL("normal");

  @NotNull
  private final String label;

  RootKind(@NotNull String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // Printing a constant therefore shows its label: WORKING_TREE prints as working tree and
    // CLONE_PENDING as cloning.
    return label;
  }
}
