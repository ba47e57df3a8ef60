/*
 * Runs the sgstatus command through an extension of the same name, and feeds each output line to a
 * StatusLineHandler that reports to the callback. It also maps single-character output codes to
 * file and directory status values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class StatusCommandFactory {

	final Repository5 context;
	final Config2 config;

	public static StatusCommandFactory create(final Repository5 context, final RepositoryHolder2 holder) {
		return new StatusCommandFactory(context, holder.getConfig());
	}

	private StatusCommandFactory(@NotNull final Repository5 context, final Config2 config) {
		this.context = context;
		this.config = config;
	}

	public StatusList runStatus(final StatusListener callback) throws ProcessException {
		final HgCommand command = new HgCommand("sgstatus", context.getSession());
		command.addExtension("sgstatus");
		// Parsed entries reach the callback while the command runs. The returned list holds only a
		// default entry for the root path.
		command.run(new StatusLineHandler(this, callback));
		final StatusList result = new StatusList();
		result.add(FilePath.ROOT, Detail.DEFAULT);
		return result;
	}

	/**
	 * Maps directory codes. An unknown character throws a ConfigurationException carrying that
	 * character.
	 */
	static FileTrackingStatus parseStatusKind(final char symbol) {
		switch (symbol) {
		case '!':
			return FileTrackingStatus.MISSING;
		case 'I':
			return FileTrackingStatus.IGNORED;
		case '?':
			return FileTrackingStatus.UNTRACKED;
		case 'C':
			return FileTrackingStatus.TRACKED;
		default:
			throw new ConfigurationException(String.valueOf(symbol));
		}
	}

	/**
	 * These output codes differ from the FileStatusType symbols. For example, 'A' maps to ADDED,
	 * whose symbol is '+'.
	 */
	static FileStatusType parseFileStatus(final char symbol) {
		switch (symbol) {
		case '!':
			return FileStatusType.MISSING;
		case 'X':
			return FileStatusType.CONFLICT;
		case '?':
			return FileStatusType.UNTRACKED;
		case 'A':
			return FileStatusType.ADDED;
		case 'O':
			return FileStatusType.COPIED;
		case 'R':
			return FileStatusType.REMOVED;
		case 'M':
			return FileStatusType.MODIFIED;
		case 'Y':
			return FileStatusType.MERGED;
		case 'C':
			return FileStatusType.UNCHANGED;
		case 'I':
			return FileStatusType.IGNORED;
		default:
			throw new ConfigurationException(String.valueOf(symbol));
		}
	}
}
