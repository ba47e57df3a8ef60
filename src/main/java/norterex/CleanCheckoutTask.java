/*
 * Runs a single refresh of a repository through the GraphLogController, using the RepositoryOpener
 * and the update mode fixed at construction. The framework entry point execute(Flags, CancelToken,
 * ActionContext) checks its arguments and forwards to the public execute(TextSink, CancelToken),
 * which makes the refresh call.
 */
package norterex;

import java.util.Collections;

final class CleanCheckoutTask extends RepositoryTask {

    private final GraphLogController command;
    private final boolean clean;
    private final RepositoryOpener context;

    /**
     * The null checks number the arguments by position (0, 2, 3), skipping the primitive flag at
     * position 1.
     */
    public CleanCheckoutTask(GraphLogController command, boolean clean, RepositoryOpener context, ParentWindow parent) {
        super(parent);
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.command = command;
        this.clean = clean;
        this.context = context;
    }

    @Override
    protected ActionHandler execute(Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // The Flags object is passed on as the TextSink, so it must also implement TextSink or the
        // cast throws ClassCastException; null is returned, so no ActionHandler is handed back.
        this.execute((TextSink)flags, cancelToken);
        return null;
    }

    public void execute(TextSink sink, CancelToken cancelToken) throws ProcessException {
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The flag picks the mode, for example clean=false gives UpdateMode.FORCE, and an
            // empty list is passed as the refresh's list argument.
            this.command.refresh(this.context, Collections.emptyList(), this.clean ? UpdateMode.CLEAN : UpdateMode.FORCE, sink, cancelToken);
        }
    }
}
