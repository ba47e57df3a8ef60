/*
 * Converts between FilePath values and java.io.File, and exposes a base File.
 */
package norterex;

import java.io.File;

public interface RepositoryFileMapper {
    public File getFile();

    public File toFile(FilePath file);
    public FilePath fromFile(File file);
}
