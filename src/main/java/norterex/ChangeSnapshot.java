/*
 * Immutable set of three independent flags, set once by the constructor and read through getters.
 * Any combination is allowed, including all false. The arguments come in structure, content, order
 * sequence, so callers passing literals must keep that order.
 */
package norterex;

/**
 * The kinds of change a {@link ChangeCollector2} recorded for a batch of file changes: the
 * repository structure, its content (index, HEAD, configuration), or the order of its refs.
 */
public final class ChangeSnapshot {
  private final boolean structureChanged;
  private final boolean contentChanged;
  private final boolean orderChanged;

  public ChangeSnapshot(boolean structureChanged, boolean contentChanged, boolean orderChanged) {
    this.structureChanged = structureChanged;
    this.contentChanged = contentChanged;
    this.orderChanged = orderChanged;
  }

  public boolean isStructureChanged() {
    return structureChanged;
  }

  public boolean isContentChanged() {
    return contentChanged;
  }

  public boolean isOrderChanged() {
    return orderChanged;
  }
}
