/*
 * Handles the choice dialog opened for tag deletion. A negative index ends with no task, index 1
 * also deletes from the remotes, and any other index deletes only locally. The task is registered
 * under "Delete Tag".
 */
package norterex;

import java.util.List;

final class DeleteTagChoiceListener implements DialogOption {

	final RepositoryFileMapper repository;
	final List tagNames;
	final AppliedContext task;

	DeleteTagChoiceListener(final RepositoryFileMapper repository, final List tagNames, final AppliedContext task) {
		super();
		this.repository = repository;
		this.tagNames = tagNames;
		this.task = task;
	}

	/* Overrides */

	@Override
	public void onResult(final int typeIndex) {
		if (typeIndex < 0) {
			return;
		}

		final String name = "Delete Tag";
		final NorteRexCommands op = new DeleteTagsTask(repository, tagNames, typeIndex == 1);

		DeleteBranchAction.runBackground(op, name, task);
	}

}
