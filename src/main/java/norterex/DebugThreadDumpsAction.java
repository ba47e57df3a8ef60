/*
 * The action's selected state mirrors whether a timer exists. The first run starts a daemon Timer
 * that writes a dump at once and then every PERIOD_MILLIS, and the next run cancels it. Each dump
 * goes to its own text file named by the time to the millisecond. The file holds every thread's
 * name, id, state, awaited lock and stack.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Debug action that starts, or stops again, periodical thread dumps: while on, the stacks of all
 * threads are written every few seconds to a new file in the dump directory.
 */
class DebugThreadDumpsAction extends ActionItem {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");
  private static final long PERIOD_MILLIS = 5000;

  private final File directory;
  /**
   * Non-null only while dumps are on; execute is synchronized, so two quick runs can't start two
   * timers.
   */
  private Timer timer;

  DebugThreadDumpsAction(@NotNull File directory) {
    super("Create Periodical Thread Dumps");
    this.directory = directory;
  }

  @Override
  protected synchronized void execute() {
    if (timer != null) {
      timer.cancel();
      timer = null;
      setSelected(false);
      LOG.info("Periodical thread dumps stopped");
      return;
    }
    // A daemon timer thread doesn't keep the JVM alive if dumps are still on at exit.
    timer = new Timer("thread dumps", true);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        writeDump();
      }
    }, 0, PERIOD_MILLIS);
    setSelected(true);
    LOG.info("Periodical thread dumps to " + directory);
  }

  private void writeDump() {
    final String name = "threads-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".txt";
    final File file = new File(directory, name);
    try {
      directory.mkdirs();
      try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
        // The two true arguments include locked monitors and synchronizers in each ThreadInfo,
        // though only the thread line and its stack are written.
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
          writer.write("\"" + info.getThreadName() + "\" id=" + info.getThreadId() + " " + info.getThreadState());
          if (info.getLockName() != null) {
            writer.write(" on " + info.getLockName());
          }
          writer.write("\n");
          for (StackTraceElement element : info.getStackTrace()) {
            writer.write("\tat " + element + "\n");
          }
          writer.write("\n");
        }
      }
    }
    catch (IOException e) {
      // A failed write is only logged; the timer keeps running and tries again next period.
      LOG.warn("Could not write thread dump " + file, e);
    }
  }
}
