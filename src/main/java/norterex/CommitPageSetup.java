/*
 * Builds a repository panel with two commit tasks: a diff view and a details view. The constructor
 * passes most arguments to RepositoryPanel, with null in one slot, then checks all thirteen
 * arguments. It then creates a TaskProblemSink from the model and action context and gives that
 * same sink to both tasks.
 */
package norterex;

final class CommitPageSetup extends RepositoryPanel {
	public CommitPageSetup(RepoHandle model, ProjectContext2 context, CommandMenus commands, ResultHandler queue, StubCommand event, ViewNode host, ViewSettings progressView, ActionContext actionContext, ViewDescriptor pageListener, ActionSource actionTypeHint, BackgroundTaskRunner binder, HgSessionFactory sessionFactory, Structure structure) {
		// The base constructor runs before the null checks below, so it receives the arguments
		// unchecked. A null argument still ends in IllegalArgumentException afterwards. binder,
		// sessionFactory and structure are not passed to the base.
		super(model, context, commands, queue, event, host, null, progressView, actionContext, pageListener, actionTypeHint);
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (commands == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (queue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (host == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if (progressView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else if (pageListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		} else if (actionTypeHint == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
		} else if (binder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
		} else if (sessionFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
		} else if (structure == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
		} else {
			// A single sink instance is shared by both tasks.
			TaskProblemSink sink = new TaskProblemSink(model, actionContext);
			// The commit diff task takes the binder and session factory, while the commit details
			// task takes the structure.
			this.addTask(CommitMenuUtils.COMMIT_DIFF, new SubmitDiffCommand(event, (RepositoryFile) model.getModel(), sink, binder, sessionFactory, context.getCompareViewProvider()));
			this.addTask(CommitMenuUtils.COMMIT_DETAILS, new DiffPageView(structure, event, model.getModel(), context, sink));
		}
	}
}
