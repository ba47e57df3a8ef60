/*
 * Attribute node that reads .gitattributes files from the tree of a fixed commit rather than from
 * the working directory. createChild resolves that commit's tree on every call and opens the
 * directory's .gitattributes blob. It chains the parsed attributes to the parent's and passes the
 * info matcher and the eol flag on to the child.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

class RepoAttributes extends GitAttributes {

  /**
   * The commit whose tree the .gitattributes files are read from.
   */
  private final RevisionId fsSource;
  private final LocalRepository2 repo;

  private RepoAttributes(FilePath basePath, Attributes ownAttr, RevisionId fsSource, LocalRepository2 repo, AttributeMatcher infoAttributesNode, GitAttributes parent, boolean eol) {
    super(basePath, ownAttr, infoAttributesNode, parent, eol, null);
    this.fsSource = fsSource;
    this.repo = repo;
  }

  RepoAttributes(FilePath basePath, Attributes ownAttr, RevisionId fsSource, LocalRepository2 repo, AttributeMatcher infoAttributesNode, GitAttributes parent, boolean eol, AccessMarker marker) {
    this(basePath, ownAttr, fsSource, repo, infoAttributesNode, parent, eol);
  }

  @Override
  protected GitAttributes createChild(@NotNull FilePath path, @NotNull GitAttributes parent) throws IOException, ProcessException {
    // Nodes built with a null repo or commit cannot create children, because checkNotNull rejects
    // them.
    RevisionId head = Preconditions.checkNotNull(repo).resolveTree(IndexOrRevision.ofCommit(Preconditions.checkNotNull(fsSource)));
    FilePath nodePath = path;
    // A commit without a resolvable tree yields no child node.
    if (head == null) {
      return null;
    }
    InputStream in = LocalRepository2.openBlob(FilePath.child(nodePath, ".gitattributes"), head, Preconditions.checkNotNull(repo).getRepository());
    if (in == null) {
      return null;
    }
    try {
      Attributes child = parseNode(nodePath, in, parent.attributesNode, checkEol);
      return child != null ? new RepoAttributes(nodePath, child, fsSource, repo, parentNode, parent, checkEol) : null;
    }
    finally {
      in.close();
    }
  }
}
