/*
 * Delays adding a line to a list until commit, so the list only sees lines whose entries were
 * committed, in commit order; a second commit fails the state check before anything is added.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A line made ready for a list of lines: it joins the end of the list once it is committed.
 */
public final class LineEntry<L> {
  @NotNull
  private final L line;
  @NotNull
  private final List<? super L> target;
  private boolean committed;

  public LineEntry(@NotNull L line, @NotNull List<? super L> target) {
    this.line = line;
    this.target = target;
  }

  @NotNull
  public L getLine() {
    return line;
  }

  /** Appends the line to its list; an entry is committed once. */
  public void commit() {
    Preconditions.checkState(!committed);
    committed = true;
    target.add(line);
  }
}
