/*
 * Enables Rename for a single selected non-root file or directory, with a selected directory
 * taking precedence over files. It asks for a name, checks it in the dialog and registers a
 * MoveTask targeting the same parent directory. MoveTask opens the entry's repository, runs the
 * move, closes the repository and then signals a change for that whole repository.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renames the single selected file or directory within its directory (git mv); the new name must
 * not be empty, unchanged nor hold a path separator.
 */
public final class RenameFileAction extends RepositoryOperations2<LogModel> {

	public RenameFileAction(@NotNull LogModel model, @NotNull AppliedContext context) {
		super(model, context);
		setText("Rename");
		setDescription("Rename the selected file or directory.");
		model.addListener(this);
	}

	@Nullable
	private static RepositoryFile getEntry(@NotNull LogModel model) {
		final TrackedItem directory = model.getDirectorySelection().getSingleChange();
		// A single selected directory wins; otherwise the single selected file is used, and null
		// means there is nothing to rename.
		return directory != null ? directory.getDescriptor() : model.getFileSelection().getSingleFile();
	}

	@Override
	protected boolean include(Ancestor model) {
		final RepositoryFile entry = getEntry((LogModel) model);
		// The root has no parent to rename within, so it is excluded.
		return entry != null && !entry.getPath().isRoot();
	}

	@Override
	protected void handle(Object model) {
		// include already required a non-null entry; checkNotNull fails fast if the selection
		// changed since then.
		final RepositoryFile entry = Preconditions.checkNotNull(getEntry((LogModel) model));
		final RenameDialog2 dialog = new RenameDialog2(entry.getName(), "Rename", "Rename the file or directory", "Enter the new name.", context.getActionContext()) {
			@Override
			protected void performRename(String newName, String oldName) throws InvalidFileException {
				// An empty or unchanged name is refused with an exception that carries no message.
				if (newName == null || newName.isEmpty() || newName.equals(oldName)) {
					throw new InvalidFileException();
				}
				// Both separators are refused on every platform, so the target always stays in the
				// entry's current directory; a name such as "a/b" is rejected.
				if (newName.indexOf('/') >= 0 || newName.indexOf('\\') >= 0) {
					throw new InvalidFileException("The name must not contain a path separator.");
				}
			}
		};
		dialog.open(new AbstractAction() {
			@Override
			protected void execute() {
				final FilePath target = FilePath.child(entry.getPath().getParent(), dialog.getResult());
				context.getOperationFilter().register(new MoveTask(entry, target), new PrefixFilter("Rename"));
			}
		});
	}

	/**
	 * Moves the entry with git mv and tells the window that its repository changed.
	 */
	private static final class MoveTask implements NorteRexCommands<RepositoryOpener> {
		@NotNull
		private final RepositoryFile entry;
		@NotNull
		private final FilePath target;

		MoveTask(@NotNull RepositoryFile entry, @NotNull FilePath target) {
			this.entry = entry;
			this.target = target;
		}

		@NotNull
		@Override
		public Set getKinds() {
			// The task's kind set holds only the file of the entry's repository root.
			return Collections.singleton(entry.getRoot().getFile());
		}

		@Override
		public ActionHandler execute(@NotNull RepositoryOpener opener, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken token) throws ProcessException {
			final LocalRepository repository = opener.open(entry.getRoot());
			try {
				// Both paths are relative to the repository root opened above.
				repository.createMoveCommand().move(entry.getPath(), target, reporter.getStatus());
			}
			finally {
				// The repository is closed even when the move fails; the exception then skips the
				// change notice below.
				repository.close();
			}
			// A successful move is announced for the repository root path, so the change covers
			// the whole repository rather than just the two paths.
			context.onChange(new FileEntryImpl(entry.getRoot(), FilePath.ROOT), Detail.DEFAULT, true);
			// No follow-up handler is returned.
			return null;
		}
	}
}
