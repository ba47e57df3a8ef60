/*
 * Warning notification telling the user that a repository's SVN path-name encoding is not UTF-8,
 * while Git stores file names in unicode. RepositoryScanner.checkUnicodeConfiguration publishes
 * it. createView writes the explanation as markdown, and accept removes the notification from the
 * host.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class EncodingNotification extends Notification
{
	/**
	 * Root-relative reference of the repository. A root reference leaves the path out of the text.
	 */
	final FilePath location;

	EncodingNotification(String id, String command, String text, NotificationKind severity, NotificationHandle source, boolean userInteractive, FilePath location)
	{
		super(id, command, text, severity, source, userInteractive);
		this.location = location;
	}

	@Override
	public void createView(MarkdownWriter writer)
	{
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			writer.write("For the repository");
			// For a non-root location the view reads "For the repository at <path>
			// platform-dependent ...". The path is shown as code, and formatPath makes its spaces
			// non-breaking.
			if (!this.location.isRoot()) {
				writer.write(" at ");
				writer.setCode(true);
				writer.write(RepositoryScanner.formatPath(this.location));
				writer.setCode(false);
			}

			writer.write(" platform-dependent encoding has been configured. You are using Git\u00a01.7.10 (or greater), for which file names are stored in unicode. This may cause troubles:");
			writer.newLines(2);
			writer.write("for non-ASCII file names, you will usually see unversioned/missing file pairs. In this case, re-clone the repository from scratch.");
		}
	}

	@Override
	public void accept(MessageHost host)
	{
		if (host == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Accepting dismisses the notification with the flag true, whereas shutdown and
			// unscheduleRootTasks pass false.
			host.remove(this, true);
		}
	}
}
