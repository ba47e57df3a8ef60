/*
 * Records one change relative to a watched path, with the event's type, time and sequence;
 * ChangeRegistry builds these and ChangeBatch reads the sequences to log the highest.
 */
package norterex;

public class ChangeEntry {
	private final FilePath path;
	private final Detail type;
	private final long time;
	private final long sequence;

	@Override
	public String toString() {
		return this.path + "<" + this.type + ">";
	}

	ChangeEntry(FilePath path, Detail type, long time, long sequence) {
		this.path = path;
		this.type = type;
		this.time = time;
		this.sequence = sequence;
	}

	public FilePath getPath() {
		return this.path;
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
