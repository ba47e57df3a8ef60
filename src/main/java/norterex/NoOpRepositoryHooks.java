/*
 * Repository hooks that do nothing: each method only rejects null arguments with
 * IllegalArgumentException, then declines the update, ignores the change notice, or returns null
 * instead of a tracker or provider. RepositoryHooks.DEFAULT holds an instance of it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpRepositoryHooks implements RepositoryHooks {
	@Override
	public boolean allowUpdate(@NotNull RepositoryView model, @NotNull RevisionLookup2 lookup,
							   @NotNull LocalRepository repository, boolean checkout) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (lookup == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		}
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"2"));
		}
		// False for every view, lookup and repository, and whether checkout is true or false.
		return false;
	}

	@Override
	public void onChange(@NotNull RepositoryView model, @NotNull LocationIndex locationIndex) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (locationIndex == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		}
	}

	@Override
	public NodeColumn createTracker(@NotNull RefMarker marker) {
		if (marker == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// No tracker column is made for any marker, so callers get null.
		return null;
	}

	@Override
	public RefCategory2 createProvider(@NotNull Branch branch) {
		if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// No ref category provider is made for any branch either.
		return null;
	}
}
