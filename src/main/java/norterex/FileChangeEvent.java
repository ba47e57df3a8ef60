/*
 * Describes one raw change to a file with its type, a millisecond timestamp and a sequence number;
 * ChangeRegistry.createBatch copies these into ChangeEntry objects.
 */
package norterex;

import java.io.File;

public class FileChangeEvent {
	private final File file;
	private final Detail type;
	private final long time;
	private final long sequence;

	public FileChangeEvent(File file, Detail type) {
		// Stamps the current time and uses sequence 0 when none is given.
		this(file, type, System.currentTimeMillis(), 0L);
	}

	public FileChangeEvent(File file, Detail type, long time, long sequence) {
		this.file = file;
		this.type = type;
		this.time = time;
		this.sequence = sequence;
	}

	public File getFile() {
		return this.file;
	}

	public Detail getType() {
		return this.type;
	}

	public long getTime() {
		return this.time;
	}

	public long getSequence() {
		return this.sequence;
	}
}
