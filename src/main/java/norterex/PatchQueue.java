/*
 * Loads Mercurial queue state by running four commands in turn: qseries, qapplied, qqueue --list
 * --quiet and qqueue --active --quiet. Each output is split into trimmed lines by
 * StringListParser. The active queue is taken only when the last command returns exactly one line.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class PatchQueue {
  private final List series;
  private final List applied;
  private final List queued;
  private final String activeQueue;

  public static PatchQueue load(@NotNull CommandRunner commandRunner)
    throws ProcessException {
    try {
      // keeps the IOException handler below reachable for the compiler
      if (false) {
        throw (IOException) null;
      }
      List series = readList(new HgCommand("qseries", commandRunner));
      List applied = readList(new HgCommand("qapplied", commandRunner));
      HgCommand queuesCommand = new HgCommand("qqueue", commandRunner);
      queuesCommand.addArg("--list");
      queuesCommand.addArg("--quiet");
      List queued = readList(queuesCommand);
      HgCommand activeCommand = new HgCommand("qqueue", commandRunner);
      activeCommand.addArg("--active");
      activeCommand.addArg("--quiet");
      List activeList = readList(activeCommand);
      String activeQueue;
      // Zero lines, or more than one, leave no active queue, so getActiveQueue returns null.
      if (activeList.size() == 1)
        activeQueue = (String)activeList.get(0);
      else {
        activeQueue = null;
      }
      return new PatchQueue(series, applied, queued, activeQueue);
    } catch (IOException e) {
      throw new ProcessException(e);
    }
  }

  private PatchQueue(List series, List applied, List queued, String activeQueue) {
    this.series = series;
    this.applied = applied;
    this.queued = queued;
    this.activeQueue = activeQueue;
  }

  @NotNull
  public List getApplied() {
    return Collections.unmodifiableList(this.applied);
  }
  @NotNull
  public List getQueued() {
    return this.queued;
  }
  public String getActiveQueue() {
    return this.activeQueue;
  }

  @NotNull
  private static List readList(HgCommand command)
  {
    // Returns the command's output lines, stopping at the first blank one.
    return (List)command.runForResult(new StringListParser());
  }
}
