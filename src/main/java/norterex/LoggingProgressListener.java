/*
 * Output listener that logs each standard output line at info level and each error line at error
 * level; onStart only checks that the argument list is not null, and finish does nothing.
 */
package norterex;

import java.io.File;
import java.util.List;

final class LoggingProgressListener implements OutputListener {

  @Override
  public void onStart(final File pDirectory, final List pArgs) {
    if (pArgs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
  }

  @Override
  public void onStdout(final String pLine) {
    if (pLine == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    LOG.info(pLine);
  }

  @Override
  public void onStderr(final String pLine) {
    if (pLine == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    LOG.error(pLine);
  }

  @Override
  public void finish() {
  }
}
