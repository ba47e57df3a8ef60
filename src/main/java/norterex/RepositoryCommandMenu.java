/*
 * Holds six non-null collaborators that are fixed at construction. The file and ref handlers are
 * typed only as Object. Within this class the fields are read only by toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commands the repository tree table offers on its rows: the log model whose selection they
 * act on, the file and ref command handlers, the repository's context menus, the commit context
 * and the context the commands run in.
 */
final class RepositoryCommandMenu {

	@NotNull private final LogModel model;
	@NotNull private final Object fileHandler;
	@NotNull private final Object refHandler;
	@NotNull private final RepositoryContextFacade menus;
	@NotNull private final CommitContext commitContext;
	@NotNull private final AppliedContext context;

	RepositoryCommandMenu(@NotNull LogModel model, @NotNull Object fileHandler, @NotNull Object refHandler,
	                      @NotNull RepositoryContextFacade menus, @NotNull CommitContext commitContext,
	                      @NotNull AppliedContext context) {
		this.model = model;
		this.fileHandler = fileHandler;
		this.refHandler = refHandler;
		this.menus = menus;
		this.commitContext = commitContext;
		this.context = context;
	}

	@Override
	public String toString() {
		// Prints only the model and the two handlers; menus, commit context and action context are
		// left out.
		return "RepositoryCommandMenu(" + model + ", " + fileHandler + ", " + refHandler + ")";
	}
}
