/*
 * Repository operation that creates a shelve with the given name and addRemove flag through the
 * session's shelve command. Output goes to the reporter's status listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ShelveTask extends AbstractRepositoryOperation {

	private final String name;
	private final boolean addRemove;

    public ShelveTask(@NotNull String name, boolean addRemove, @NotNull RepositoryFileMapper context) {
        super(context);

        this.name = name;
        this.addRemove = addRemove;
    }

    @Override
    protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext ctx, @NotNull Flags commandType, @NotNull CancelToken canceler) throws ProcessException {
		log.debug("Shelve " + entry + "(name=" + name + ";addRemove=" + addRemove + ")");

		OutputListener monitor = reporter.getStatus();
		// The flag is passed through unchanged; a duplicate name is handled by the command.
		session.createShelve().shelve(name, addRemove, monitor);
	}
}
