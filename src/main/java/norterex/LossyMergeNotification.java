/*
 * Warning notification for a repository whose SVN clone supports properties but not lossless
 * merges. RepositoryScanner.checkPropertiesSupport publishes it. createView writes the markdown
 * message, inserting the repository path in code style unless the location is the root. accept
 * removes the notification from the host with the flag true.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class LossyMergeNotification extends Notification
{
	final FilePath location;

	LossyMergeNotification(String id, String command, String text, NotificationKind severity, NotificationHandle source, boolean userInteractive, FilePath location)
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
			// For a non-root reference the text reads "The repository at <path> has been cloned
			// ...", with the path formatted by RepositoryScanner.formatPath.
			if (!this.location.isRoot()) {
				writer.write(" at ");
				writer.setCode(true);
				writer.write(RepositoryScanner.formatPath(this.location));
				writer.setCode(false);
			}

			writer.write(" has been cloned without support for all properties what may result in lossy merges (property changes might be missed). Please re-clone the repository to have the Merge functionality working properly.");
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
