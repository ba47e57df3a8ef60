/*
 * Supplies the fixed English labels, hints and messages of the clone dialog as static methods, two
 * of which choose a repository type name from flags.
 */
package norterex;

public final class CloneStrings
    extends CloneTexts {
  public static String getPathLabel() {
    return "Path";
  }

  public static String getCloneDirectoryHint() {
    return "Select the directory to which the repository should be cloned.";
  }

  /**
   * Flags are tested from the widest combination down, so other only counts when it is alone or
   * with both others; for example git=true, svn=false, other=true yields "Remote Git repository".
   * All false throws ConfigurationException.
   */
  public static String getRemoteRepoTypeName(boolean git, boolean svn, boolean other) {
    if (git && svn && other) {
      return "Remote Git, Mercurial or SVN repository";
    }

    if (git && svn) {
      return "Remote Git or SVN repository";
    }

    if (git) {
      return "Remote Git repository";
    }

    if (svn) {
      return "Remote SVN repository";
    }

    if (other) {
      return "Remote Mercurial repository";
    }

    throw new ConfigurationException();
  }

  public static String getLocalRepoTypeName(boolean git, boolean other) {
    // Both flags set or both clear give the combined name, so the check before the last return can
    // only pass.
    if ((git && other) || (!git && !other)) {
      return "Local Git or Mercurial repository";
    }

    if (git) {
      return "Local Git repository";
    }

    Preconditions.check(other);
    return "Local Mercurial repository";
  }

  public static String getRepositoryUrlLabel() {
    return "Repository URL";
  }

  public static String getLocalDirectoryLabel() {
    return "Local Directory";
  }

  public static String getLocalRepoHint() {
    return "Select the local Git or Mercurial repository which should be cloned.";
  }

  public static String getRemoteUrlHint() {
    return "Please specify the URL of the remote repository to be cloned.";
  }

  public static String getUnsupportedTypeMessage() {
    return "You can't clone this type of repository here.";
  }

  public static String getLocalRootHint() {
    return "Please specify the root directory of a local repository.";
  }

  public static String getSvnMappingLabel() {
    return "Map SVN trunk, tags and branches to Git";
  }
}
