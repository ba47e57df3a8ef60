/*
 * Immutable record of a change to one file, stamped with the wall-clock time and a global sequence
 * number. Each construction also appends the event to a shared history capped at the newest 5000,
 * guarded by the class lock. getRecentEvents returns a copy of that history.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FileEvent {
	private static final LinkedList recentEvents = new LinkedList();
	/**
	 * Next sequence number to hand out, which equals the number of events created so far.
	 */
	private static long counter;
	private final File file;
	private final Detail kind;
	private final long timestamp;
	private final long sequence;

	public static long getCounter() {
		synchronized(FileEvent.class) {
			return counter;
		}
	}

	public static synchronized List<FileEvent> getRecentEvents() {
		return new ArrayList<FileEvent>(recentEvents);
	}

	public FileEvent(File file, Detail kind) {
		this.file = file;
		this.kind = kind;
		this.timestamp = System.currentTimeMillis();
		synchronized(FileEvent.class) {
			this.sequence = counter++;
			recentEvents.add(this);

			// Oldest events drop first; for example, creating the 5001st event evicts the one with
			// sequence 0.
			while(recentEvents.size() > 5000) {
				recentEvents.removeFirst();
			}

		}
	}

	@Override
	public String toString() {
		return "FileEvent: " + this.file + " (" + this.kind + ")";
	}

	@Override
	public int hashCode() {
		return this.file.hashCode();
	}

	/**
	 * Equality ignores timestamp and sequence, so events for the same file and kind are equal;
	 * hashing only the file is consistent with that.
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null && other.getClass() == FileEvent.class) {
			FileEvent otherEvent = (FileEvent)other;
			return otherEvent.file.equals(this.file) && otherEvent.kind.equals(this.kind);
		} else {
			return false;
		}
	}

	public File getFile() {
		return this.file;
	}

	public Detail getKind() {
		return this.kind;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public long getSequence() {
		return this.sequence;
	}
}
