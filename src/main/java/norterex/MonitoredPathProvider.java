/*
 * Watch options for one MonitoredRepo: getFile names the repository's Git metadata entry, which is
 * the DOT_GIT path resolved under the repository directory.
 */
package norterex;

import java.io.File;

class MonitoredPathProvider implements WatchOptions {

	final MonitoredRepo monitoredRepo;
	final BackgroundRefresher refresher;

	MonitoredPathProvider(final BackgroundRefresher refresher, final MonitoredRepo monitoredRepo) {
		this.refresher = refresher;
		this.monitoredRepo = monitoredRepo;
	}

	@Override
	public File getFile() {
		// The path is built fresh from monitoredRepo.path on each call.
		final File checkValid = new File(monitoredRepo.path, LocalRepository2.DOT_GIT.getPath());
		if (checkValid == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return checkValid;
	}
}
