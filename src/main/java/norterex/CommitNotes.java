/*
 * Holds the current commit-notes text and its history list, and persists both through the
 * preference writer and reader.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class  CommitNotes implements Persistable {
  private final List commitNotesHistory = new ArrayList();

  private String commitNotes;

  public String getCommitNotes() {
    return commitNotes;
  }

  public void setCommitNotes(String commitNotes) {
    this.commitNotes = commitNotes;
  }

  @NotNull
  public List getCommitNotesHistory() {
    // Read-only view; callers replace the history only through setCommitNotesHistory.
    return Collections.unmodifiableList(commitNotesHistory);
  }

  public void setCommitNotesHistory(@NotNull List history) {
    // Replaces the contents while keeping the same list instance.
    commitNotesHistory.clear();
    commitNotesHistory.addAll(history);
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("commitNotes", commitNotes);
    writer.writeList("commitNotesHistory", commitNotesHistory);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Falls back to the "pendingCommitMessage" key and then to the current value when
    // "commitNotes" is absent.
    commitNotes = reader.readString("commitNotes", reader.readString("pendingCommitMessage", this.commitNotes));
    reader.readList("commitNotesHistory", reader.readList("pendingCommitMessageHistory", this.commitNotesHistory));
  }
}
