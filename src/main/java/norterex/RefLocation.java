/*
 * Resolves where an SVN external leads by opening a session on its URL. It checks that the URL is
 * a directory at the external's revision, then derives from its path whether it sits in a
 * trunk/branches/tags layout. The result holds the single-branch location, plus the project root
 * with the standard layout when one is found. The session is closed on every path, and SVNKit
 * errors are wrapped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Where an SVN external leads once it becomes a git submodule: the location to clone as a single
 * branch, and, when that location lies in a trunk/branches/tags layout, the project root to clone
 * with all of its branches and tags.
 */
public final class RefLocation {
  /**
   * The directory names of the standard SVN layout that the path is matched against.
   */
  private static final String TRUNK = "trunk";
  private static final String BRANCHES = "branches";
  private static final String TAGS = "tags";

  @NotNull
  private final ObjectRef submoduleRef;
  @NotNull
  private final SvnBranchLayout layout;
  @Nullable
  private final ObjectRef altRef;
  @Nullable
  private final SvnBranchLayout altLayout;

  private RefLocation(@NotNull ObjectRef submoduleRef, @NotNull SvnBranchLayout layout, @Nullable ObjectRef altRef, @Nullable SvnBranchLayout altLayout) {
    this.submoduleRef = submoduleRef;
    this.layout = layout;
    this.altRef = altRef;
    this.altLayout = altLayout;
  }

  /**
   * Looks the external up in its repository, with the given SVN credentials, at its revision (or
   * HEAD). An external that points to a file can't become a submodule and throws a
   * ConversionException; a missing one throws a NorteRexException.
   */
  @NotNull
  public static RefLocation resolve(@NotNull ObjectRef external, @NotNull SvnSettings settings) throws NorteRexException {
    final SVNURL url = external.getUrl().getSvnUrl();
    final Long revision = external.getRevision();
    try {
      final SVNRepository repository = SVNRepositoryFactory.create(url);
      try {
        repository.setAuthenticationManager(new SvnAuthenticationManager(settings, false));
        // SVNKit reads a negative revision as the latest one, so an external without a revision is
        // checked at HEAD.
        final long pegRevision = revision != null ? revision : -1;
        // The empty path means the external's URL itself.
        final SVNNodeKind kind = repository.checkPath("", pegRevision);
        if (kind == SVNNodeKind.FILE) {
          throw new ConversionException("'" + url + "' points to a file in the SVN repository.");
        }
        if (kind != SVNNodeKind.DIR) {
          throw new NorteRexException("'" + url + "' does not exist in the SVN repository.");
        }

        // The path of the URL within the repository, from the repository root.
        final String path = repository.getRepositoryPath("");
        final String name = SVNPathUtil.tail(path);
        // For "/proj/branches/feature" the name is "feature" and the parent name is "branches".
        final String parentName = SVNPathUtil.tail(SVNPathUtil.removeTail(path));
        final SVNURL projectRoot;
        SVNURL branch = url;
        if (TRUNK.equals(name)) {
          // A URL ending in trunk has its parent as project root: "/proj/trunk" gives "/proj".
          projectRoot = url.removePathTail();
        } else if (BRANCHES.equals(parentName) || TAGS.equals(parentName)) {
          // A branch or tag is two levels below the root: "/proj/branches/feature" gives "/proj".
          projectRoot = url.removePathTail().removePathTail();
        } else if (repository.checkPath(TRUNK, pegRevision) == SVNNodeKind.DIR) {
          // The external names the project root itself: its trunk is the single branch.
          projectRoot = url;
          branch = url.appendPath(TRUNK, false);
        } else {
          // No layout was found, so only the single-branch location is returned.
          projectRoot = null;
        }

        // The branch location keeps the external's revision, which may be null.
        final ObjectRef submoduleRef = ObjectRef.create(DirectoryPath.fromUrl(branch), revision);
        if (projectRoot == null) {
          return new RefLocation(submoduleRef, SvnBranchLayout.INITIAL, null, null);
        }
        return new RefLocation(submoduleRef, SvnBranchLayout.INITIAL, ObjectRef.create(DirectoryPath.fromUrl(projectRoot), revision), SvnBranchLayout.STANDARD);
      } finally {
        // Runs for both thrown exceptions and for SVN errors, so the session never stays open.
        repository.closeSession();
      }
    } catch (SVNException e) {
      // SVNException is rethrown wrapped as a NorteRexException.
      throw NorteRexException.wrap(e);
    }
  }

  /**
   * The location cloned as a single branch.
   */
  @NotNull
  public ObjectRef getSubmoduleRef() {
    return submoduleRef;
  }

  @NotNull
  public SvnBranchLayout getLayout() {
    return layout;
  }

  /**
   * The project root with trunk, branches and tags, or null when the external lies in no such
   * layout.
   */
  @Nullable
  public ObjectRef getAltRef() {
    return altRef;
  }

  @Nullable
  public SvnBranchLayout getAltLayout() {
    return altLayout;
  }
}
