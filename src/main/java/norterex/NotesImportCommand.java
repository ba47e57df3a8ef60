/*
 * Runs git notes copy --stdin, with the caller's stream handed to the process as its standard
 * input through NotesInputSource.
 */
package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NotesImportCommand extends GitPathOperation {
    public NotesImportCommand(final RepositoryFileMapper repository3, final GitExecutable executable) {
        super(repository3, executable);
        if (repository3 == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public void importNotes(final String notesRef, final InputStream inputStream, final OutputListener outputListener) throws ProcessCancelledException, ExecutableException {
        if (inputStream == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final List list = new ArrayList();
        list.add("copy");
        // A null notesRef leaves out the --for-rewrite option; otherwise its value follows the
        // equals sign.
        if (notesRef != null) {
            list.add("--for-rewrite=" + notesRef);
        }
        list.add("--stdin");
        // CancelToken.NONE is used, so the run can't be cancelled through a token; the listener is
        // passed both to the input source and to runGitCommand.
        this.runGitCommand("notes", list, new NotesInputSource(this, outputListener, inputStream), CancelToken.NONE, null, outputListener);
    }
}
