/*
 * Runs on the calling thread. It picks the target folder, names the file by the current time and
 * asks the HotSpot diagnostic bean for the dump. It then reports success or failure in a dialog
 * owned by the given context.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.sun.management.HotSpotDiagnosticMXBean;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Debug action that writes a heap dump of the live objects to the dump directory (or, when there
 * is none, to the settings folder of the program's directories) and tells where it went.
 */
class DebugHeapDumpAction extends ActionItem {
  private final Listener2 directories;
  @Nullable
  private final File directory;
  private final ActionContext context;

  DebugHeapDumpAction(@NotNull Listener2 directories, @Nullable File directory, @NotNull ActionContext context) {
    super("Create Heap Dump");
    this.directories = directories;
    this.directory = directory;
    this.context = context;
  }

  @Override
  protected void execute() {
    final File target = directory != null ? directory : directories.getSettingsRoot();
    // The file name carries the time of the dump down to the second.
    final File file = new File(target, "heap-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".hprof");
    try {
      // The result of mkdirs is not checked; if the folder can't be made, dumpHeap fails and the
      // error dialog shows its message.
      target.mkdirs();
      // true limits the dump to live objects, which makes the JVM run a full garbage collection
      // first.
      ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getAbsolutePath(), true);
      Dialogs.showInfo("Create Heap Dump", "The heap dump has been written.", file.getAbsolutePath(), false, context);
    }
    catch (IOException | RuntimeException e) {
      Dialogs.showError("Create Heap Dump", "The heap dump could not be written.", e.getMessage(), false, context);
    }
  }
}
