/*
 * Action that commits the repository's index with its pending message. It reads the pending
 * message from the repository settings and does nothing when the message is absent or blank.
 * Otherwise it commits, clears the pending message and reloads the model. The steps run in that
 * order, so if the commit throws, the message stays pending and the model is not reloaded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import lombok.SneakyThrows;

/**
 * Commit in the index editor: commits what the index of the edited file's repository holds, with
 * the commit message pending for that repository (the one its commit view keeps), then clears
 * that message and reads the index and working-tree text again. Unsaved edits are not part of the
 * commit. Nothing while the editor is read-only or no message is pending.
 */
final class IndexCommitAction extends ActionItem {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.indexEditor");

  @NotNull
  private final RepositoryModel model;

  IndexCommitAction(@NotNull RepositoryModel model) {
    super("Commit");
    this.model = model;
  }

  @Override
  @SneakyThrows
  protected void execute() {
    if (model.isReadOnly()) {
      return;
    }
    final LocalRepository repository = model.getRepository();
    // Loaded again on every run, so a message entered since the action was created is picked up.
    final PendingMessage pending = PendingMessage.createAndLoad(repository.getSettings());
    final String message = pending.getText();
    // A whitespace-only message counts as none and is only logged.
    if (message == null || message.trim().isEmpty()) {
      LOG.info("No commit message is pending for " + model.getPath() + ", nothing committed.");
      return;
    }
    // Checked exceptions from the commit leave execute() through @SneakyThrows.
    repository.createCommitCommand().commit(message, false, false, false, false, null, OutputListener.LOG_ALL, Flags.DEFAULT);
    // Cleared only after a successful commit, so the same message is not used twice.
    pending.reset();
    model.reload();
  }

  @Override
  protected boolean isEnabled() {
    // Checks read-only only. A missing message is caught in execute().
    return !model.isReadOnly();
  }
}
