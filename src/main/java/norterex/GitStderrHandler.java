package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles git's stderr lines: progress lines go to the progress tracker,
 * errors and warnings are recorded and passed on.
 */
public class GitStderrHandler extends BufferedCommand {
  private final ProgressTracker progress;

  public GitStderrHandler(@NotNull OutputListener output, ProgressTracker progress) {
    super(output);
    this.progress = progress;
  }

  @Override
  public void onStderr(@NotNull String line) {
    // Progress lines are consumed completely and never reach the delegate.
    if (isProgressLine(line)) {
      return;
    }

    // isWarningLine returns false here, so only subclasses can add the prefix.
    if (!line.startsWith("warning: ") && isWarningLine(line)) {
      // add "warning: " prefix
      line = "warning: " + line;
    }

    // The delegate sees the line with its prefix, including any added "warning: ".
    super.onStderr(line);

    // Lines starting with "fatal: " and "error: " are recorded as errors without the prefix and
    // are not appended as output.
    if (handlePrefix(line, "fatal: ") || handlePrefix(line, "error: ")) {
      return;
    }

    if (line.startsWith("warning: ")) {
      // remove "warning: " prefix
      line = line.substring("warning: ".length());
    }

    appendOutput(line);
  }

  /**
   * True if a line without the "warning: " prefix is to be treated as a warning.
   */
  protected boolean isWarningLine(String line) {
    return false;
  }

  public boolean isProgressLine(String fullLine) {
    return this.progress != null && this.progress.consume(fullLine);
  }

  private boolean handlePrefix(String line, String prefix) {
    if (!line.startsWith(prefix)) {
      return false;
    }

    appendError(line.substring(prefix.length()));
    return true;
  }

}
