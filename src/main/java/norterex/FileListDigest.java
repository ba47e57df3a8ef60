/*
 * Fingerprints the repository's admin directory as one digest over each listed file's absolute
 * path and, except for FETCH_HEAD, its modification time. Two fingerprints are equal only when
 * their digest bytes match.
 */
package norterex;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Constants;

public class FileListDigest {

  public static FileListDigest compute(LocalRepository2 repo) {
    File adminDir = repo.getAdminDir();
    List<File> allFiles = FileUtil.listFiles(adminDir, true);
    File fetchHead = new File(adminDir, "FETCH_HEAD");
    MessageDigest digest = Constants.newMessageDigest();
    for (File file : allFiles) {
      // Path bytes use the platform default charset, and files are hashed in the order
      // FileUtil.listFiles returns them, so a different listing order gives a different digest.
      digest.update(file.getAbsolutePath().getBytes());
      if (file.equals(fetchHead)) {
        // for FETCH_HEAD only the path is included, not its timestamp
        continue;
      }
      digest.update(Constants.encodeASCII(file.lastModified()));
    }
    return new FileListDigest(digest.digest());
  }

  private final byte[] digest;

  private FileListDigest(byte[] digest) {
    this.digest = digest;
  }

  @Override
  public boolean equals(Object that) {
    return that != null && that.getClass() == getClass() && Arrays.equals(digest, ((FileListDigest)that).digest);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(digest);
  }

}
