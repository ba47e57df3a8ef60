/*
 * Warning notification for an SVN repository whose configuration defines more than one remote
 * branch. RepositoryScanner.checkMultipleRemotes publishes it. createView renders the message as
 * markdown, naming the path when the location is not the root. accept removes the notification
 * from the host with the flag true.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class MultipleRemotesNotification extends Notification
{
	final FilePath location;

	MultipleRemotesNotification(String id, String command, String text, NotificationKind severity, NotificationHandle source, boolean userInteractive, FilePath location)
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
			writer.write("The repository");
			// A root reference yields just "The repository has multiple remotes defined ...".
			if(!this.location.isRoot()) {
				writer.write(" at ");
				writer.setCode(true);
				writer.write(RepositoryScanner.formatPath(this.location));
				writer.setCode(false);
			}

			writer.write(" has multiple remotes defined (either Git or SVN). This kind of configuration is not supported and will result in errors.");
		}
	}

	@Override
	public void accept(MessageHost host)
	{
		if (host == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			host.remove(this, true);
		}
	}
}
