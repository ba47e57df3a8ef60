/*
 * Defines the warning notification for a repository that is not on a local drive. The checker
 * publishes it only for the first such repository, which is why the text says "at least one".
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class RepoNotLocalProblem extends Notification {

	final File path;
	final RefreshPerformanceChecker checker;

	RepoNotLocalProblem(RefreshPerformanceChecker checker, String key, String creatingReason, String title, NotificationKind severity, NotificationHandle otherProblemsHandle, boolean needsActionOfUser, File path) {
		super(key, creatingReason, title, severity, otherProblemsHandle, needsActionOfUser);
		this.checker = checker;
		this.path = path;
	}

	@Override
	public void createView(@NotNull MarkdownWriter html) {
		html.write("At least one of your repositories (");
		RefreshPerformanceChecker.appendPath(this.path, html);
		html.write(") is not located on a local disk. This ");
		html.writeBold("usually");
		html.write(" results in refresh performance problems.");
		html.newLines(2);
		html.write("It's ");
		html.writeBold("strongly");
		html.write(" recommended to move all your repositories to a local disk.");
	}

	@Override
	public void accept(@NotNull MessageHost host) {
		host.remove(this, true);
	}

}
