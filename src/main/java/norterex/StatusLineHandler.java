/*
 * Parses status output line by line, where each line is a kind, a tab, a status character, a tab
 * and a path. Directory lines become repository path statuses. File lines become working statuses,
 * with existence, size and modification time taken from a scan of the parent directory that is
 * cached between lines.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class StatusLineHandler implements OutputReader {

	final StatusCommandFactory owner;
	private Map knownFiles;
	final StatusListener callback;

	StatusLineHandler(final StatusCommandFactory owner, final StatusListener callback) {
		this.owner = owner;
		this.callback = callback;
		this.knownFiles = new HashMap();
	}

	@Override
	public void readOutput(final TokenReader reader) throws IOException, ProcessException {
		for (String line = reader.readRawLine(); line != null; line = reader.readRawLine()) {
			// Parse entry
			final char kind = line.charAt(0);
			// A line shorter than four characters throws from charAt before any check fails.
			Preconditions.check(line.charAt(1) == '\t');
			final char statusSymbol = line.charAt(2);
			Preconditions.check(line.charAt(3) == '\t');
			final FilePath path = FilePath.parse(line.substring(4));

			// Convert to status objects
			if (kind == 'D') {
				callback.onRepositoryStatus(new RepositoryPathStatus(path, path, StatusCommandFactory.parseStatusKind(statusSymbol)));
			} else {
				Preconditions.check(kind == 'F');
				final File file = new File(owner.context.getLocation(), path.getRelativePath());
				// The map holds only one directory's scan: a file not found in it triggers a scan
				// of its parent, which replaces the map. Files listed together by directory
				// therefore scan that directory once.
				if (knownFiles == null || !knownFiles.containsKey(file)) {
					final File directory = file.getParentFile();
					final FilePath directoryPath = path.getParent();
					knownFiles = new HashMap();
					final List files = (List) FileScanner.INSTANCE.scan(directory, directoryPath, owner.config, true).getSecond();
					if (files != null) {
						for (final Iterator i = files.iterator(); i.hasNext();) {
							final FileMetadata info = (FileMetadata) i.next();
							knownFiles.put(info.getFile(), info);
						}
					}
				}

				final FileStatusType status = StatusCommandFactory.parseFileStatus(statusSymbol);
				FilePath origin = null;
				// Only copied entries consume an extra line, so the origin line read here is never
				// treated as the next entry.
				if (status == FileStatusType.COPIED) {
					// The following line, " TAB space TAB origin", names the source
					final String originLine = Preconditions.checkNotNull(reader.readRawLine());
					Preconditions.check(originLine.startsWith(" \t \t"));
					origin = FilePath.parse(originLine.substring(4));
				}

				final FileStatusInfo statusInfo = new FileStatusInfo(status, origin);
				final FileMetadata fileInfo = (FileMetadata) knownFiles.get(file);
				// Files absent from the scan, such as missing ones, are reported as not existing,
				// with size and time 0.
				final boolean exists = fileInfo != null;
				final long size = fileInfo != null ? fileInfo.getSize() : 0;
				final long lastModified = fileInfo != null ? fileInfo.getLastModified() : 0;
				callback.onWorkingStatus(new RepositoryStatus2(path, path, statusInfo, exists, size, lastModified));
			}
		}
	}
}
