/*
 * Both flags come from one test made at construction. If the config has no "svn-git-remote"
 * subsection both are true; any such subsection makes both false. As a result, isFullySupported
 * always equals supportsProperties.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * The features of an SVN bridge repository, read from its git config. A repository kept in
 * git-svn-compatible mode ("svn-git-remote" sections) translates no SVN properties (svn:ignore,
 * svn:eol-style, svn:mergeinfo) and so cannot merge without loss; one of the bridge's own clones
 * supports both.
 */
public final class SvnFeatures implements RepositoryFeatures {

  private final boolean properties;
  private final boolean losslessMerge;

  public SvnFeatures(@NotNull Config config) {
    properties = config.getSubsections("svn-git-remote").isEmpty();
    losslessMerge = properties;
  }

  @Override
  public boolean isFullySupported() {
    return properties && losslessMerge;
  }

  @Override
  public boolean supportsLosslessMerge() {
    return losslessMerge;
  }

  @Override
  public boolean supportsProperties() {
    return properties;
  }
}
