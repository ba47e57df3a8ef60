/*
 * Defines the warning notification that RefreshPerformanceChecker publishes when the Git home
 * directory, where .gitconfig is looked up, is not on a local drive. createView renders the
 * message and accept dismisses it.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class GitConfigLocationProblem extends Notification {

	final File configPath;
	final RefreshPerformanceChecker checker;

	GitConfigLocationProblem(RefreshPerformanceChecker checker, String key, String creatingReason, String title, NotificationKind severity, NotificationHandle otherProblemsHandle, boolean needsActionOfUser, File configPath) {
		super(key, creatingReason, title, severity, otherProblemsHandle, needsActionOfUser);
		this.checker = checker;
		this.configPath = configPath;
	}

	@Override
	public void createView(@NotNull MarkdownWriter html) {
		html.write("Your .gitconfig file is located at ");
		RefreshPerformanceChecker.appendPath(this.configPath, html);
		html.write(" which is not stored on local disk. This ");
		html.writeBold("may");
		html.write(" result in refresh performance problems.");
		html.newLines(2);
		// The suggested properties file sits under the checker's application settings root. Its
		// absolute path is shown with forward slashes so the user can copy it as written.
		html.write("It's recommended to change the config file location to a local directory, either by setting "
			+ "environment variable HOME or -- if not possible -- "
			+ "by specifying a local home-directory using system property '"+GitExecutor.executableHome+"' (to be " +
			"configured in " + new File(checker.appContext.getSettingsRoot(), "norterex.properties").getAbsolutePath().replace(File.separatorChar, '/') +
			"), use only forward-slashes).");
	}

	@Override
	public void accept(@NotNull MessageHost host) {
		host.remove(this, true);
	}

}
