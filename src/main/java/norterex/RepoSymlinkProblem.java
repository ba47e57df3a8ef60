/*
 * Defines the warning notification for a repository whose path is not canonical, for example one
 * reached through a symlink. Like the not-local warning, the checker publishes it at most once.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class RepoSymlinkProblem extends Notification {

	final File path;
	final RefreshPerformanceChecker checker;

	RepoSymlinkProblem(RefreshPerformanceChecker checker, String key, String creatingReason, String title, NotificationKind severity, NotificationHandle otherProblemsHandle, boolean needsActionOfUser, File path) {
		super(key, creatingReason, title, severity, otherProblemsHandle, needsActionOfUser);
		this.checker = checker;
		this.path = path;
	}

	@Override
	public void createView(@NotNull MarkdownWriter html) {
		html.write("At least one of your repositories (");
		RefreshPerformanceChecker.appendPath(this.path, html);
		html.write(") is located on a symlink. This ");
		html.writeBold("usually");
		html.write(" results in refresh performance problems.");
		html.newLines(2);
		html.write("It's ");
		html.writeBold("strongly");
		html.write(" recommended to open repositories by their true path.");
	}

	@Override
	public void accept(@NotNull MessageHost host) {
		host.remove(this, true);
	}

}
