/*
 * Extends the modified-files scan with a read of the repository's commit message template. The
 * template is stored in a field that apply later passes to the subclass along with the change
 * list.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class MessageSearchOperation extends ModifiedFilesOperation {
    private String message;

    protected abstract void applyWithMessage(ChangeList2 changes, String message);

    @Nullable
    public static String findMessageTemplate(@NotNull LocalRepository repository, @NotNull Flags flags) {
        // The progress message is cleared in the finally block even if reading the template
        // throws; progress is marked complete only on success.
        flags.setMessage(Messages.get("Searching message template"));
        try {
            String template = repository.createCommitTemplateReader().readTemplate();
            flags.setProgress(1L, 1L);
            return template;
        } finally {
            flags.setMessage(null);
        }
    }

    protected MessageSearchOperation(@NotNull RepositoryFile owner) {
        super(LogCommitAction.createFilter(), owner);
    }

    @Override
    protected final void apply(@NotNull ChangeList2 changes) {
        applyWithMessage(changes, message);
    }

    @Override
    protected void scanModifiedFiles(@NotNull LocalRepository repository, @NotNull Flags flags, @NotNull CancelToken cancelToken) {
        super.scanModifiedFiles(repository, ProgressRange.of(flags, 0L, 9L, 10L), cancelToken);
        message = findMessageTemplate(repository, flags);
    }
}
