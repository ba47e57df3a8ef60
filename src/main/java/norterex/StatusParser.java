package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Parses status lines of the form "X path".
 */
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

      // A line shorter than two characters throws StringIndexOutOfBoundsException.
      Preconditions.check(line.charAt(1) == ' ');

      String fileName = line.substring(2);

      FilePath file = FilePath.parse(fileName.replace(File.separatorChar, '/'));

      // a line starting with a blank names the copy source of the previous file
      if (status == ' ') {
        // A copy-source line must follow a file line.
        Preconditions.check(previousFile != null);

        statuses.put(previousFile, FileStatus4.Copied);

        copySources.put(previousFile, file);
        continue;
      }

      previousFile = file;

      FileStatus4 explicitStatus;

      if (status == 'M') {
        explicitStatus = FileStatus4.Modified;
      }
      else if (status == 'A') {
        explicitStatus = FileStatus4.Added;
      }
      else if (status == 'R') {
        explicitStatus = FileStatus4.Removed;
      }
      else if (status == 'C') {
        explicitStatus = FileStatus4.Clean;
      }
      else {
        throw new ConfigurationException(String.valueOf(status));
      }

      statuses.put(file, explicitStatus);
    }

    // a copy whose source was removed is a rename
    for (FilePath file : new HashSet<FilePath>(statuses.keySet())) {
      if (statuses.get(file) != FileStatus4.Copied) {
        continue;
      }
      FilePath source = (FilePath)copySources.get(file);
      if (source != null && statuses.get(source) == FileStatus4.Removed) {
        statuses.put(file, FileStatus4.Renamed);
        statuses.remove(source);
      }
    }

    return new StatusResult(statuses, copySources);
  }
}
