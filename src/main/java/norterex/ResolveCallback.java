/*
 * Scanner whose collected, matcher-filtered change list is passed to the owning ResolveAction's
 * showResolveDialog, so the resolve dialog opens only after collection finishes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResolveCallback extends AbstractChangeScanner {

	final ResolveAction owner;

	ResolveCallback(ResolveAction owner, ItemMatcher matcher, RepositoryFile entry) {
		super(matcher, entry);
		this.owner = owner;
	}

    @Override
    protected void onFilesCollected(@NotNull ChangeList changes) {
        owner.showResolveDialog(changes);
    }
}
