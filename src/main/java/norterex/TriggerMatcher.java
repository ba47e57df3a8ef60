/*
 * Matches a file event to the trigger file by comparing absolute paths; an event with no file
 * never matches.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a file-system event is the one caused by writing a trigger file.
 */
final class TriggerMatcher {
  private TriggerMatcher() {
  }

  static boolean matches(@NotNull FileEvent event, @NotNull File triggerFile) {
    final File file = event.getFile();
    return file != null && file.getAbsoluteFile().equals(triggerFile.getAbsoluteFile());
  }
}
