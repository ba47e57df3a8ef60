/*
 * Handles the directory picked in the relocation prompt by replacing a missing repository entry
 * with one at the new location.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RepositoryLocationListener implements CompletionHandler2<File> {
	final Repository4 repository;
	final ActionContext parent;
	final  RelocationPrompter owner;

	RepositoryLocationListener(RelocationPrompter owner, Repository4 repository, ActionContext parent) {
		this.owner = owner;
		this.repository = repository;
		this.parent = parent;
	}

	@Override
	public void complete(@NotNull File selected) {
		// A directory already registered as a repository is refused by reopening the prompt for
		// the same repository.
		Repository4 existing = this.owner.repositoryStore.findRepository(selected);
		if (existing == null) {
			// The group is looked up before the old entry is removed, and the new entry keeps its
			// name, git flag and group, then joins the current selection.
			RepositoryGroup group = this.owner.repositoryStore.getGroup(this.repository);
			this.owner.repositories.removeRepositories(Collections.singleton(this.repository));
			this.owner.repositoryStore.removeRepository(this.repository);
			Repository4 relocated = this.owner.repositoryStore.addRepositoryToGroup(this.repository.getName(), selected, this.repository.isGit(), group);
			Set<Repository4> selection = this.owner.repositories.getSelectedRepositories();
			selection.add(relocated);
			this.owner.repositories.selectRepositories(selection, true);
		} else {
			this.owner.promptNewLocation(this.repository, this.parent);
		}
	}
}
