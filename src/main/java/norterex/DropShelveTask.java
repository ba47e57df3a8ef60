/*
 * Repository operation that drops a list of shelves by name. One shelve command is created per run
 * and reused for every name. The list holds the names collected from the selected shelf nodes.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class DropShelveTask extends AbstractRepositoryOperation {
	
	private final List shelves;

    public DropShelveTask(WorkingCopy workingCopy, List shelves) {
        super(workingCopy);

        this.shelves = shelves;
    }

    @Override
    protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext ctx, @NotNull Flags commandType, @NotNull CancelToken canceler) throws ProcessException {
		log.debug("Drop shelve " + entry + " (shelves=" + shelves + ")");

		ShelveCommand shelveCommand = session.createShelve();
		
		// The raw list is walked through a ListIterable built with the command flags, and each
		// yielded String is dropped separately.
		for (String name : (Iterable<String>) new ListIterable(shelves, commandType))
			shelveCommand.dropShelve(name);
	}
}
