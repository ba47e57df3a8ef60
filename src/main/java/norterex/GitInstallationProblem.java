/*
 * Defines the warning notification for a system-level gitconfig, under the Git installation
 * prefix, that is not on a local drive. The path it renders is that config file, not the
 * installation root.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class GitInstallationProblem extends Notification {

	final File installPath;
	final RefreshPerformanceChecker checker;

	GitInstallationProblem(RefreshPerformanceChecker checker, String key, String creatingReason, String title, NotificationKind severity, NotificationHandle otherProblemsHandle, boolean needsActionOfUser, File installPath) {
		super(key, creatingReason, title, severity, otherProblemsHandle, needsActionOfUser);
		this.checker = checker;
		this.installPath = installPath;
	}

	@Override
	public void createView(@NotNull MarkdownWriter html) {
		html.write("Your Git installation is located at ");
		RefreshPerformanceChecker.appendPath(this.installPath, html);
		html.write(" which is not stored on a local disk. This ");
		html.writeBold("may");
		html.write(" result in refresh performance problems.");
		html.newLines(2);
		html.write("It's recommend to use a Git installation which is located on a local disk.");
	}

	@Override
	public void accept(@NotNull MessageHost host) {
		host.remove(this, true);
	}

}
