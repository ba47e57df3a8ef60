package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree of attribute nodes, one per directory with its own .gitattributes, built lazily through
 * push. Each node chains to its parent's parsed attributes, and every node keeps the
 * .git/info/attributes matcher.
 */
public abstract class GitAttributes extends ExcludeNode {

  private static final Logger2 INFO_LOG = LoggerFactory.getLogger("norterex.status.attributes");

  /**
   * Loads the attributes of the given working dir.
   */
  @NotNull
  public static GitAttributes load(File dir, boolean backslashEscaping) throws IOException {
    // The root node has no base path, so findMostSpecific always accepts it.
    GitAttributes result = new FileAttributesNode(null, null, dir, readInfoAttributes(dir, backslashEscaping), null, backslashEscaping, null);
    return result;
  }

  @NotNull
  public static GitAttributes empty() {
    NullAttributes result = new NullAttributes(null, null, null);
    return result;
  }

  /**
   * Loads the attributes files for specified file with given working dir.
   */
  @NotNull
  public static GitAttributes loadForPath(File gitTop, FilePath path, boolean backslashEscaping) throws ProcessException {
    GitAttributes result;
    try {
      result = new FileAttributesNode(null, null, gitTop, readInfoAttributes(gitTop, backslashEscaping), null, backslashEscaping, null);
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }
    // Walks down from the top directory so each child node can chain to its parent's attributes.
    List<FilePath> ancestors = PathUtils.ancestorsOf(path);
    for (FilePath ancestor : ancestors) {
      result = (GitAttributes) result.push(ancestor);
    }
    return result;
  }

  @NotNull
  public static GitAttributes loadForRepo(FilePath path, @NotNull LocalRepository2 repo, boolean backslashEscaping) throws ProcessException {
    GitAttributes result;
    try {
      AttributeMatcher infoAttributesNode = readInfoAttributes(repo.getLocation(), backslashEscaping);
      GitIndex index = repo.getIndex(true);
      // Without an index, only info/attributes apply, and the returned root is not descended into
      // path.
      if (index == null) {
        result = new IndexAttributesNode(null, null, null, null, infoAttributesNode, null, backslashEscaping, null);
        return result;
      }
      result = new IndexAttributesNode(null, null, index, repo, infoAttributesNode, null, backslashEscaping, null);
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }
    List<FilePath> ancestors = PathUtils.ancestorsOf(path);
    for (FilePath ancestor : ancestors) {
      result = (GitAttributes) result.push(ancestor);
    }
    return result;
  }

  @NotNull
  public static GitAttributes loadForRepoWithFs(@NotNull FilePath path, @NotNull RevisionId fsSource, @NotNull LocalRepository2 repo, boolean backslashEscaping) throws ProcessException {
    GitAttributes result;
    try {
      AttributeMatcher infoAttributesNode = readInfoAttributes(repo.getLocation(), backslashEscaping);
      GitIndex index = repo.getIndex(true);
      if (index == null) {
        // Here the check is against the index, but child nodes read .gitattributes from the tree
        // of fsSource.
        result = new RepoAttributes(null, null, null, null, infoAttributesNode, null, backslashEscaping, null);
        return result;
      }
      result = new RepoAttributes(null, null, fsSource, repo, infoAttributesNode, null, backslashEscaping, null);
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }
    List<FilePath> ancestors = PathUtils.ancestorsOf(path);
    for (FilePath ancestor : ancestors) {
      result = (GitAttributes) result.push(ancestor);
    }
    return result;
  }

  final Attributes attributesNode;
  final AttributeMatcher parentNode;
  final boolean checkEol;

  private GitAttributes(FilePath basePath, Attributes attributesNode, AttributeMatcher parentNode, GitAttributes parent, boolean checkEol) {
    super(basePath, parent);
    this.attributesNode = attributesNode;
    this.parentNode = parentNode;
    this.checkEol = checkEol;
  }

  GitAttributes(FilePath basePath, Attributes attributesNode, AttributeMatcher parentNode, GitAttributes parent, boolean checkEol, AccessMarker marker) {
    this(basePath, attributesNode, parentNode, parent, checkEol);
  }

  /**
   * The node for the directory path below parent, or null where it adds no attributes.
   */
  @Nullable
  protected abstract GitAttributes createChild(@NotNull FilePath path, @NotNull GitAttributes parent) throws IOException, ProcessException;

  @Override
  protected ExcludeNode createChild(@NotNull FilePath path, @NotNull ExcludeNode parent) throws IOException, ProcessException {
    return createChild(path, (GitAttributes) parent);
  }

  /**
   * Returns the text mode resolved from the "text" and "eol" attributes for the specified path.
   *
   * @param path  path to check
   * @return the text mode, or null if no attributes apply
   */
  public TextMode getEolFor(FilePath path) {
    TextAttributeReader t = new TextAttributeReader();
    return visit(path, t) ? t.getTextValue() : null;
  }

  /**
   * Returns the value of the "eol" attribute for the specified path.
   *
   * @param path  path to check
   * @return the value, or null if no attributes apply
   */
  public String getEolValue(FilePath path) {
    EolValueReader t = new EolValueReader();
    return visit(path, t) ? t.getEolValue() : null;
  }

  /**
   * Visits all effective attributes for the given path.
   *
   * @param path  the file path; null yields false
   * @param v  the visitor
   * @return whether the results of the visitor can be used
   */
  private boolean visit(FilePath path, AttributeVisitor v) {
    if (path == null) {
      return false;
    }
    GitAttributes node = findMostSpecific(path);
    Attributes attributes = node != null ? node.attributesNode : null;
    // info/attributes wraps the most specific node's attributes, so its patterns are checked
    // before the in-tree files.
    if (parentNode != null) {
      attributes = new Attributes(parentNode, "", attributes);
    }
    if (attributes == null) {
      return false;
    }

    // Only the file name is matched, never the full path; a path without a name fails the
    // precondition.
    attributes.walk(Preconditions.checkNotNull(path.getName()), v);
    return true;
  }

  private GitAttributes findMostSpecific(FilePath path) {
    if (INFO_LOG.isDebugEnabled()) {
      INFO_LOG.debug("Requesting most specific file for " + path);
    }
    if (path == null) {
      if (INFO_LOG.isDebugEnabled()) {
        INFO_LOG.debug(" ... not found (1)");
      }
      return null;
    }
    FilePath p = getPath();
    // A null path marks the root, which contains every path.
    if (p == null || p.contains(path)) {
      if (INFO_LOG.isDebugEnabled()) {
        INFO_LOG.debug(" ... found " + p);
      }
      return this;
    }
    GitAttributes parent = (GitAttributes) getParent();
    if (parent == null) {
      if (INFO_LOG.isDebugEnabled()) {
        INFO_LOG.debug(" ... not found (2)");
      }
      return null;
    }
    return parent.findMostSpecific(path);
  }

  @Nullable
  private static AttributeMatcher readInfoAttributes(File workingTreeDir, boolean backslashEscaping) throws IOException {
    // Resolved under the working tree's .git directory, so it finds nothing for a bare repository
    // or a .git file.
    File attributesFile = new File(new File(workingTreeDir, LocalRepository2.DOT_GIT.getName()), "info/attributes");
    if (!attributesFile.isFile()) {
      return null;
    }
    try (FileInputStream fis = new FileInputStream(attributesFile)) {
      return parseStream(backslashEscaping, fis);
    }
  }

  /**
   * Read the attributes file within the given directory.
   */
  @Nullable
  static Attributes readDirAttributes(Attributes parentNode, @NotNull File dir, @NotNull FilePath nodePath, boolean backslashEscaping) throws IOException {
    File gitAttributes = new File(dir, ".gitattributes");
    if (!gitAttributes.isFile()) {
      return null;
    }
    try (FileInputStream fis = new FileInputStream(gitAttributes)) {
      return parseNode(nodePath, fis, parentNode, backslashEscaping);
    }
  }

  private static AttributeMatcher parseStream(boolean backslashEscaping, InputStream stream) throws IOException {
    AttributeMatcher matcher = new AttributeMatcher();
    // Backslash escaping implies UTF-8; otherwise the config reader's default encoding applies.
    String encoding = backslashEscaping ? "UTF-8" : ConfigReader.DEFAULT_ENCODING;
    try (InputStreamReader in = new InputStreamReader(stream, encoding)) {
      matcher.read(new BufferedReader(in));
    }
    return matcher;
  }

  @Nullable
  static Attributes parseNode(@NotNull FilePath nodePath, @NotNull InputStream stream, Attributes parentNode, boolean backslashEscaping) throws IOException {
    AttributeMatcher matcher = parseStream(backslashEscaping, stream);
    // The node path gives the matched patterns the directory they are relative to.
    return new Attributes(matcher, nodePath.getPath(), parentNode);
  }

}
