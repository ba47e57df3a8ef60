/*
 * Ties an ObservingPanel to the BranchContext given at construction. currentSelection returns that
 * same context on every call, and the creating panel is kept in panelBuilder.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class BranchFileModel extends ObservingPanel {
	final BranchContext repository;
	final RepositoryViewPanel panelBuilder;

	BranchFileModel(final RepositoryViewPanel builder, final ResetListener resetListener, final BranchContext selectedRepository) {
		super(resetListener);
		this.panelBuilder = builder;
		this.repository = selectedRepository;
    }

	@Override
	@Nullable
	protected RepositoryFileMapper currentSelection() {
		return this.repository;
	}
}
