/*
 * Reads "label: number" lines from standard output into seven counters and hands them back
 * together as an ObjectCounts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CountObjectsParser extends ForwardingOutput {
  private int count;
  private int size;
  private int inPack;
  private int sizePack;
  private int packs;
  private int prunePackable;
  private int garbage;

  public CountObjectsParser(@NotNull OutputListener delegate) {
    super(delegate);
  }

  @Override
  public void onStdout(@NotNull String line) {
    // Each line is tried against all seven labels, and at most one matches because the prefix
    // includes ": ", so "size-pack: 120" fails the "size: " test and only sets sizePack to 120.
    this.count = parseCount("count", this.count, line);
    this.size = parseCount("size", this.size, line);
    this.inPack = parseCount("in-pack", this.inPack, line);
    this.sizePack = parseCount("size-pack", this.sizePack, line);
    this.packs = parseCount("packs", this.packs, line);
    this.prunePackable = parseCount("prune-packable", this.prunePackable, line);
    this.garbage = parseCount("garbage", this.garbage, line);
  }

  public ObjectCounts getStats() {
    return new ObjectCounts(this.count, this.size, this.inPack, this.sizePack, this.packs, this.prunePackable, this.garbage);
  }

  /**
   * A missing label or an unparsable number returns the value held so far, so counters start at
   * zero and keep their last good value.
   */
  private int parseCount(String label, int defaultValue, String line) {
    String prefix = label + ": ";
    if (!line.startsWith(prefix)) {
      return defaultValue;
    } else {
      try {
        return Integer.parseInt(line.substring(prefix.length()).trim());
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }
  }
}
