/*
 * Immutable value holding seven counters from one count-objects run, set once through the
 * constructor and exposed by plain getters without validation.
 */
package norterex;

/**
 * The object statistics git count-objects -v reports: loose objects, packed objects, packs and
 * garbage, with sizes in KiB.
 */
public final class ObjectCounts {
  private final int count;
  private final int size;
  private final int inPack;
  private final int sizePack;
  private final int packs;
  private final int prunePackable;
  private final int garbage;

  /**
   * All seven parameters are int, so the compiler cannot catch swapped arguments; callers must
   * pass them in exactly this order.
   */
  public ObjectCounts(int count, int size, int inPack, int sizePack, int packs, int prunePackable, int garbage) {
    this.count = count;
    this.size = size;
    this.inPack = inPack;
    this.sizePack = sizePack;
    this.packs = packs;
    this.prunePackable = prunePackable;
    this.garbage = garbage;
  }

  public int getCount() {
    return count;
  }

  public int getSize() {
    return size;
  }

  public int getInPack() {
    return inPack;
  }

  public int getSizePack() {
    return sizePack;
  }

  public int getPacks() {
    return packs;
  }

  public int getPrunePackable() {
    return prunePackable;
  }

  public int getGarbage() {
    return garbage;
  }
}
