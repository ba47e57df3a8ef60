/*
 * Shows the leftover temporary directories as a Markdown notification with a Delete Recursively
 * link. When that link is used, it removes itself from the registry and hands the paths to the
 * launcher for wiping.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.MarkdownWriter;

class TempDirWarningDialog extends Notification {
	/**
	 * @see Notification#createView(com.miratra.core.gui.MarkdownWriter)
	 */
	@Override
	public void createView(MarkdownWriter writer) {
		if ( writer == null ) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// One path gives singular wording and more than one gives plural; for example, two paths
		// yield directories, they don't and them. An empty list would get the singular forms.
		writer.write("Following temporary director" + (paths.size() > 1 ? "ies" : "y")
				+ " from a previous run might not have been removed properly:");
		writer.newLines(1);
		for (final String tempDir : paths) {
			writer.newLines(1);
			writer.write(tempDir.replace(' ', '\u00A0')); // non-breaking spaces
		}
		writer.newLines(2);
		writer.write("Please verify that " + (paths.size() > 1 ? "they don't" : "it does not")
				+ " contain any important file before deleting " + (paths.size() > 1 ? "them" : "it") + "!");
		writer.newLines(2);
		writer.writeLink("Delete Recursively", "delete");
	}

	/**
	 * @see Notification#setMessage(java.lang.String)
	 */
	@Override
	public void setMessage(String label) {
		if ( label == null ) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Only the delete link acts; any other label is ignored.
		if (!"delete".equals(label))
			return;
		// The notification is withdrawn first, then the same path list is passed on.
		owner.messages.remove(this, false);
		NorteRexLauncher.registerListenerFor(paths, owner.config, owner.session);
	}
	TempDirWarningDialog(TempDirCleaner tempdir, String id, String fingerprint, String message, NotificationKind level,
                         NotificationHandle participants, boolean removable, List<String> dirs) {
		super(id, fingerprint, message, level, participants, removable);
		this.owner = tempdir;
		this.paths = dirs;
	}
	final TempDirCleaner owner;

	final List<String> paths;
}
