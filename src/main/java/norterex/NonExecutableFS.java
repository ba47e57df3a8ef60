/*
 * A JGit file system that reports no execute-bit support and case-insensitive names. Every execute
 * query or change returns false. newInstance, Git prefix discovery and runInShell return null.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

final class NonExecutableFS extends FS {
  @Override
  public boolean supportsExecute() {
    return false;
  }

  @Override
  public boolean isCaseSensitive() {
    return false;
  }

  @Override
  public boolean canExecute(File f) {
    return false;
  }

  @Override
  public boolean setExecute(File f, boolean canExecute) {
    return false;
  }

  @Override
  public boolean retryFailedLockFileCommit() {
    return false;
  }

  @Override
  public FS newInstance() {
    return null;
  }

  @Override
  protected File discoverGitPrefix() {
    return null;
  }

  @Override
  public ProcessBuilder runInShell(String s, String[] strings) {
    return null;
  }
}
