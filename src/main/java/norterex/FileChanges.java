/*
 * Pairs a watched file with the changes matched under it, as delivered to listeners.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class FileChanges {
	private final File file;
	private final Collection changes;

	public FileChanges(File file, Collection changes) {
		this.file = file;
		this.changes = changes;
	}

	public File getFile() {
		return this.file;
	}

	public Collection getChanges() {
		// Returns a read-only view of the collection passed in, not a copy.
		return Collections.unmodifiableCollection(changes);
	}
}
