/*
 * Turns status command output into a StatusResult in two passes: the first maps each path to a
 * status and records copy sources, and the second adjusts copies using the recorded sources.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

final class StatusParser
    implements OutputParser {

  @Override
  public StatusResult parse(TokenReader reader)
      throws IOException {

    Map statuses = new HashMap();
    Map copySources = new HashMap();

    FilePath previousFile = null;

    for (String line = reader.readRawLine(); line != null; line = reader.readRawLine()) {
      char status = line.charAt(0);

      // Each line needs a blank second character; lines shorter than two characters throw
      // StringIndexOutOfBoundsException.
      Preconditions.check(line.charAt(1) == ' ');

      String fileName = line.substring(2);

      // Platform separators become '/' so paths parse the same on every system.
      FilePath file = FilePath.parse(fileName.replace(File.separatorChar, '/'));

      // a line starting with a blank names the copy source of the previous file
      if (status == ' ') {
        Preconditions.check(previousFile != null);

        statuses.put(previousFile, FileChangeStatus.Copied);

        copySources.put(previousFile, file);
        continue;
      }

      previousFile = file;

      FileChangeStatus explicitStatus;

      if (status == 'M') {
        explicitStatus = FileChangeStatus.Modified;
      }
      else if (status == 'A') {
        explicitStatus = FileChangeStatus.Added;
      }
      else if (status == 'R') {
        explicitStatus = FileChangeStatus.Removed;
      }
      else if (status == 'C') {
        explicitStatus = FileChangeStatus.Clean;
      }
      else {
        // Any other status letter aborts the parse with ConfigurationException.
        throw new ConfigurationException(String.valueOf(status));
      }

      statuses.put(file, explicitStatus);
    }

    // a copy whose source was removed is a rename
    for (FilePath file : new HashSet<FilePath>(statuses.keySet())) {
      if (statuses.get(file) != FileChangeStatus.Copied) {
        continue;
      }
      FilePath source = (FilePath)copySources.get(file);
      if (source != null && statuses.get(source) == FileChangeStatus.Removed) {
        statuses.put(file, FileChangeStatus.Renamed);
        statuses.remove(source);
      }
    }

    return new StatusResult(statuses, copySources);
  }
}
