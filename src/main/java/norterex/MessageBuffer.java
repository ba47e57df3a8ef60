/*
 * Records onStart, stdout and stderr calls as entries in arrival order so they can be sent to
 * another listener later. The finish call is only remembered as a flag, and replayTo sends it
 * after all recorded entries. Entries are never removed, so each replay sends everything recorded
 * so far.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class to collect messages that are sent to an OutputListener during processing and replay them to
 * another listener.
 */
public final class MessageBuffer implements OutputListener {
  private final List pending = new ArrayList();
  private boolean finished;

  @Override
  public synchronized void onStart(File f, @NotNull List list) {
    pending.add(new OutputEntry(f, list));
  }

  @Override
  public synchronized void onStdout(@NotNull String string) {
    pending.add(new OutputEntry(string, false));
  }

  @Override
  public synchronized void onStderr(@NotNull String string) {
    pending.add(new OutputEntry(string, true));
  }

  @Override
  public void finish() {
    finished = true;
  }

  public void replayTo(OutputListener listener) {
    List pendingCopy;
    // The list is copied under the lock so the listener runs outside it, and messages that arrive
    // during the replay are not part of this pass.
    synchronized (this) {
      pendingCopy = new ArrayList(pending);
    }

    for (OutputEntry entry : (List<OutputEntry>) pendingCopy) {
      entry.replay(listener);
    }

    if (finished) {
      listener.finish();
    }
  }

  /**
   * Sends only the onStart entries and never calls finish.
   */
  public void replayFiles(OutputListener listener) {
    List toReplay;
    synchronized (this) {
      toReplay = new ArrayList(pending);
    }
    for (OutputEntry entry : (List<OutputEntry>) toReplay) {
      if (entry.fileList != null) {
        entry.replay(listener);
      }
    }
  }

  /**
   * Holds one message received by the buffer.
   */
  private static final class OutputEntry {
    private final File file;
    private final String text;
    final List fileList;
    private final boolean error;

    private OutputEntry(File file, @NotNull List list) {
      this.file = file;
      this.fileList = list;
      this.text = null;
      this.error = false;
    }

    private OutputEntry(String text, boolean error) {
      this.text = text;
      this.error = error;
      this.file = null;
      this.fileList = null;
    }

    /**
     * An entry with a file list is an onStart call; otherwise the error flag chooses stderr or
     * stdout.
     */
    final void replay(OutputListener listener) {
      if (this.fileList != null) {
        listener.onStart(this.file, this.fileList);
      }
      else if (this.error) {
        listener.onStderr(this.text);
      }
      else {
        listener.onStdout(this.text);
      }

    }
  }
}
