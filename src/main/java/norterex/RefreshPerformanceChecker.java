/*
 * Publishes one-time warnings about setups that may slow refreshes: repositories off local disk or
 * reached through non-canonical paths, a non-local Git home, and a non-local system gitconfig.
 * checkRepository runs the location, home and system-config checks in that order. Boolean flags
 * make each warning appear at most once per checker, and checkedPaths skips repository paths seen
 * before. I/O and config errors are only logged.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class RefreshPerformanceChecker {

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh.checks");

	private final ExecutorProvider repository;
	private final MessageHost problemSink;
	final Listener2 appContext;
	/**
	 * Repository paths already examined; Set.add returning false makes a repeated path return at
	 * once.
	 */
	private final Set checkedPaths;
	/**
	 * Set when the not-local warning is published, so later off-disk repositories stay silent even
	 * after the first warning is dismissed.
	 */
	private boolean notLocalReported;
	private boolean symlinkReported;
	private boolean homeChecked;
	private boolean systemChecked;

	public RefreshPerformanceChecker(@NotNull ExecutorProvider repository, @NotNull MessageHost problemSink, @NotNull Listener2 appContext) {
		checkedPaths = new HashSet();
		this.repository = repository;
		this.problemSink = problemSink;
		this.appContext = appContext;
	}

	public void checkRepository(File path) {
		try {
			checkRepositoryLocation(path);
			checkGitHome();
			checkGitSystemConfig();
		} catch (IOException | ConfigInvalidException f) {
			LOG.error(f.getMessage(), f);
		}
	}

	private void checkRepositoryLocation(File path) {
		if(!checkedPaths.add(path)) {
			return;
		}

		if(!FileLocation.isLocalDrive(path) && !notLocalReported) {
			notLocalReported = true;
			problemSink.publish(new RepoNotLocalProblem(this,
				"refresh-performance-repository-not-local",
				null,
				"Possible refresh performance problem",
				NotificationKind.WARNING,
				null,
				true,
				path
			));
		}

		if(FileLocation.isNonCanonical(path) && !symlinkReported) {
			symlinkReported = true;
			problemSink.publish(new RepoSymlinkProblem(this,
				"refresh-performance-repository-on-symlink",
				null,
				"Possible refresh performance problem",
				NotificationKind.WARNING,
				null,
				true,
				path
			));
		}
	}

	private void checkGitHome() {
		if(homeChecked) {
			return;
		}

		// The flag is set before the lookup, so the home check runs at most once, even if the
		// lookup fails.
		homeChecked = true;
		FS fs = repository.getExecutor().getFileSystem();
		// A configured GitExecutor.home takes precedence over the user home reported by JGit's FS.
		File home = GitExecutor.home != null?new File(GitExecutor.home):fs.userHome();
		if(!FileLocation.isLocalDrive(home)) {
			problemSink.publish(new GitConfigLocationProblem(this,
				"refresh-performance-git-home-not-local",
				null,
				"Possible refresh performance problem",
				NotificationKind.WARNING,
				null,
				true,
				home
			));
		}

	}

	private void checkGitSystemConfig() throws IOException, ConfigInvalidException {
		if(systemChecked) {
			return;
		}

		systemChecked = true;
		FS fs = repository.getExecutor().getFileSystem();
		File gitPrefix = fs.gitPrefix();
		// Without a Git prefix there is no system config path, and no warning is published.
		File configFile = gitPrefix != null ? fs.resolve(gitPrefix, "etc/gitconfig") : null;
		if(configFile != null && !FileLocation.isLocalDrive(configFile)) {
			problemSink.publish(new GitInstallationProblem(this,
				"refresh-performance-git-installation-not-local",
				null,
				"Possible refresh performance problem",
				NotificationKind.WARNING,
				null,
				true,
				configFile
			));
		}

	}

	static void appendPath(File path, MarkdownWriter html) {
		// The absolute path is shortened for display before being written in bold.
		String friendly = PathUtil.getInstance().shorten(path.getAbsolutePath());
		html.writeBold(friendly);
	}
}
