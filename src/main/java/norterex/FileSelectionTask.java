/*
 * Selection task that forwards a path handed to handle, along with the repository and the
 * repository owner's context, to an ActionHandler2. It also forwards the file of the single
 * selected working copy, or null. perform reads the path from a field that handle sets just before
 * execute() and clears right after.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSelectionTask extends AbstractSelectionTask implements StringHandler {
	private final Repository2 repository;
	private final ActionHandler2 handler;
	private String path;

	public FileSelectionTask(@NotNull Repository2 repository, @NotNull ChangesPresenter presenter, @NotNull ActionHandler2 handler) {
		super(presenter);
		this.repository = repository;
		this.handler = handler;
		// Registers this task with the presenter so that the presenter can deliver paths to
		// handle.
		presenter.addListener(this);
	}

	@Override
	protected boolean accepts(Object dispatcher) {
		// Any dispatcher is accepted; execute(Object) casts it to ChangesPresenter.
		return true;
	}

	protected void perform(@NotNull ChangesPresenter dispatcher) {
		final File file = fileOf(dispatcher);
		handler.handle(path, repository, file, repository.getOwner());
	}

	@Override
	public void handle(String path) {
		this.path = path;
		execute();
		// Cleared so a later run does not see a stale path.
		this.path = null;
	}

	@Nullable
	private static File fileOf(ChangesPresenter dispatcher) {
		final WorkingCopy workingCopy = dispatcher.getSingleSelected();
		// The file is null when nothing is returned as the single selection or when its filter
		// mode is not VALID.
		return workingCopy != null && workingCopy.getFilterMode() == RepositoryStatus.VALID ? workingCopy.getFile() : null;
	}

	@Override
	protected void execute(Object item) {
		perform((ChangesPresenter) item);
	}
}
