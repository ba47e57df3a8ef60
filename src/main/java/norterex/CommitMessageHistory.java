/*
 * Holds the current commit message plus a short list of earlier distinct messages, and swaps both
 * per repository root through the root settings pool. setMessage pushes the replaced message to
 * the front of the list. switchRoots saves the current state into the old root's CommitNotes and
 * loads the new root's. Changes to the current message are reported to at most one listener, which
 * may be registered only once.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommitMessageHistory {

  /**
   * Older messages with the newest at index 0. setMessage removes an existing copy before
   * reinserting, so it adds no duplicates.
   */
  private final List history = new ArrayList();
  private final RootSettingsSet pool;
  private String currentMessage;
  private com.miratra.core.gui.ObservableListener changeListener;

  public CommitMessageHistory(RootSettingsSet pool) {
    this.pool = pool;
  }

  public String getMessage() {
    return this.currentMessage;
  }

  /**
   * Example: with "fix a" current, setMessage("fix b") trims the list to nine entries if it had
   * ten. It then drops any earlier "fix a", inserts "fix a" at index 0, makes "fix b" current and
   * notifies. An equal normalized message changes nothing, and a null current message is never
   * pushed into the list.
   */
  public void setMessage(String message) {
    String normalized = Strings.normalize(message);
    if(!ObjectUtil.equal(this.currentMessage, normalized)) {
      if(this.currentMessage != null) {
        // keep at most ten older messages, newest first
        while(this.history.size() >= 10) {
          this.history.remove(this.history.size() - 1);
        }

        this.history.remove(this.currentMessage);
        this.history.add(0, this.currentMessage);
      }

      this.currentMessage = normalized;
      this.notifyListener();
    }
  }

  public void setMessageIfBlank(String message) {
    if(Strings.isBlank(this.currentMessage)) {
      this.setMessage(message);
    }
  }

  void setListener(com.miratra.core.gui.ObservableListener listener) {
    if(listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // A second registration fails the precondition check.
      Preconditions.check(this.changeListener == null);
      this.changeListener = listener;
    }
  }

  boolean isHistoryEmpty() {
    return this.history.isEmpty();
  }

  List getHistory() {
    // Callers get a read-only view and cannot edit the list directly.
    List entries = Collections.unmodifiableList(this.history);
    if(entries == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return entries;
    }
  }

  public void clearMessage() {
    // The cleared message still goes through setMessage, so the old text enters the history and
    // the listener is notified.
    this.setMessage((String)null);
  }

  void clearHistory() {
    this.history.clear();
  }

  void restoreMessage(String message) {
    // Unlike setMessage, this leaves the history untouched and does not notify the listener.
    this.currentMessage = Strings.normalize(message);
  }

  public void switchRoots(Repository3 oldRoot, Repository3 newRoot) {
    // The old root is saved before the list is cleared and refilled for the new root. A null
    // newRoot leaves the current message and list as they were after saving.
    CommitNotes notes;
    if(oldRoot != null) {
      notes = this.getHistoryFor(oldRoot);
      notes.setCommitNotes(this.currentMessage);
      notes.setCommitNotesHistory(this.history);
    }

    if(newRoot != null) {
      notes = this.getHistoryFor(newRoot);
      this.history.clear();
      this.history.addAll(notes.getCommitNotesHistory());
      this.currentMessage = Strings.normalize(notes.getCommitNotes());
      this.notifyListener();
    }

  }

  private CommitNotes getHistoryFor(Repository3 root) {
    if(root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      File directory = root.getFile();
      // Per-root settings are looked up by the root's directory.
      return this.pool.getRoot(directory).getCommitNotes();
    }
  }

  private void notifyListener() {
    if(this.changeListener != null) {
      this.changeListener.onChanged(this);
    }

  }
}
