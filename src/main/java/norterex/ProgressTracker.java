package norterex;

public final class ProgressTracker {
  private final Flags operation;
  private final ProgressLineParser[] phases;
  private int completed;

  public ProgressTracker(Flags operation, String objects, String... phase) {
    this.operation = operation;
    // Slot 0 holds the objects prefix and the extra phases follow. With two extra phases the total
    // is 3 * 100 = 300.
    phases = new ProgressLineParser[phase.length + 1];
    phases[0] = new ProgressLineParser(objects);
    for (int i = 0; i < phase.length; i++) {
      String deltas = phase[i];
      phases[i + 1] = new ProgressLineParser(deltas);
    }
  }

  /**
   * Reads the line for progress and updates the listener if necessary.
   *
   * @param line  the line
   * @return true if the line contains progress information
   */
  public boolean consume(String line) {
    for (ProgressLineParser parser : phases) {
      int before = parser.getProgress();
      // The first parser whose prefix matches takes the line, so the order of the prefixes
      // matters.
      if (parser.parseLine(line)) {
        int currentPhaseProgress = parser.getProgress();
        // Only increases are added, so a phase whose value drops or repeats adds nothing to the
        // total.
        if (currentPhaseProgress > before) {
          completed += currentPhaseProgress - before;
          final int total = phases.length * 100;
          // Clamped so the reported value never exceeds the total.
          operation.setProgress(Math.min(completed, total), total);
        }
        operation.handleLine(line);
        return true;
      }
    }
    return false;
  }

}
