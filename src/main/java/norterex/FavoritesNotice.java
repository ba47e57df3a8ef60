/*
 * Notice shown when there are more repositories than favoriteLimit and none is marked favorite.
 * Its text explains the favorite rule using that limit, and accepting it removes it and clears the
 * shared reference.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class FavoritesNotice extends Notification {

	FavoritesNotice(
		String id,
		String description,
		String name,
		NotificationKind severity,
		NotificationHandle iconProvider,
		boolean alwaysVisible
	) {
		super(id, description, name, severity, iconProvider, alwaysVisible);
	}

	@Override
	public void createView(MarkdownWriter link) {
		if (link == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		link.write(
			"Repositories marked as 'favorites' will be refreshed and fetched automatically in the background. "
		);
		link.write(
			"If you have "
			+ BackgroundRefresher.favoriteLimit
			+ " or fewer repositories and none is marked as 'favorite', "
		);
		link.writeBold("all");
		link.write(" of your repositories will be automatically refreshed.");
		link.newLines(2);
		link.write("To mark a repository as 'favorite', right-click on it in the 'Repositories' view and select 'Mark as Favorite'.");
	}

	/**
	 * Clearing the static reference under the class lock lets selectRepositories publish a new
	 * notice on a later sync if there are still no favorites.
	 */
	@Override
	public void accept(final MessageHost notifier) {
		if (notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		notifier.remove(this, true);
		synchronized (BackgroundRefresher.class) {
			BackgroundRefresher.favoritesNotice = null;
		}
	}
}
