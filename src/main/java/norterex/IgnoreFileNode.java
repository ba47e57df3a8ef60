/*
 * Holds the rules of one ignore file as a node in a parent chain and answers whether a repository
 * path is ignored. load builds the root from the core exclude file and then the info exclude file,
 * the second taking the first as its parent. createChild adds a node for a directory's .gitignore
 * when ExcludeNode.push enters it. isIgnored walks from a given node up through its parents, and
 * the first node with a matching rule decides.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for a single ignore file (e.g. {@code .gitignore}).
 */
class IgnoreFileNode extends ExcludeNode {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.status.ignore");

    /**
     * Directory that createChild resolves each .gitignore path against; handed unchanged to every
     * child.
     */
    private final File baseDir;

    /**
     * File built from the repository directory and LocalRepository2.DOT_GIT, shared by every node
     * of the chain and compared by matchesFile.
     */
    private final File ignoreFile;

    private final boolean ignoreCase;

    private final boolean utf8;

    private final boolean globalMatch;

    /**
     * Rules held through CollectionSorter.copyOf; matchPath reads them as PatternRule and stops at
     * the first that matches.
     */
    private final List patterns;

    @NotNull
    public static IgnoreFileNode load(final File repoDir, @Nullable File infoExcludeFile, @Nullable final File coreExcludeFile, final boolean ignoreCase, final boolean utf8, final boolean globalMatch) throws IOException {
        final File ignoreFile = new File(repoDir, LocalRepository2.DOT_GIT.getPath());
        LOG.debug("Initialize local file " + infoExcludeFile + " and " + coreExcludeFile);

        IgnoreFileNode loadFile = null;
        // Core exclude rules are loaded first with no parent, so they end up at the root of the
        // chain and are consulted last.
        if (coreExcludeFile != null && coreExcludeFile.isFile()) {
            loadFile = loadFile(coreExcludeFile, null, loadFile, ignoreFile, repoDir, ignoreCase, utf8, globalMatch);
            LOG.debug("  ... " + (loadFile != null ? loadFile.getPatternCount() : 0) + " patterns loaded.");
        }
        else {
            LOG.debug(" ... file " + coreExcludeFile + " does not exist.");
        }
        if (infoExcludeFile != null && infoExcludeFile.isFile()) {
            // The info exclude node takes the core node, or null, as its parent; both have a null
            // path, which the ExcludeNode constructor accepts because the parent's path is also
            // null.
            loadFile = loadFile(infoExcludeFile, null, loadFile, ignoreFile, repoDir, ignoreCase, utf8, globalMatch);
            LOG.debug("  ... " + (loadFile != null ? loadFile.getPatternCount() : 0) + " patterns loaded.");
        }
        else {
            LOG.debug(" ... file " + infoExcludeFile + " does not exist.");
        }
        if (loadFile != null) {
            return loadFile;
        }

        // Neither file gave a node: an empty root with no patterns still lets push add .gitignore
        // children.
        return new IgnoreFileNode(null, Collections.emptyList(), repoDir, ignoreFile, null, ignoreCase, utf8, globalMatch);
    }

    public static boolean isIgnored(FilePath path, final boolean isDirectory, @Nullable IgnoreFileNode excludeNode) {
        for (final FilePath cursor : PathUtils.listChildren(path)) {
            if (cursor.isEmpty()) {
                continue;
            }

            // Every yielded path other than path itself is treated as a directory; path itself
            // uses the caller's isDirectory.
            final boolean directory = !cursor.equals(path) || isDirectory;
            // Null means this node has no matching rule, so its parent is asked; false from a
            // negating rule stops the walk for this cursor and moves on to the next one.
            for (IgnoreFileNode child = excludeNode; child != null; child = (IgnoreFileNode) child.getParent()) {
                final Boolean match = child.matchPath(cursor, directory);
                if (match == null) {
                    continue;
                }
                else if (match) {
                    return true;
                }
                else {
                    break;
                }
            }
        }

        return false;
    }

    @Nullable
    public static IgnoreFileNode loadFile(@NotNull File file, @Nullable final FilePath relativePathDontUse, @Nullable final IgnoreFileNode parentPathDontUse, final File ignoreFile, final File baseDir, final boolean ignoreCase, final boolean utf8, final boolean globalMatch) throws IOException {
        // A missing file, e.g. a directory without .gitignore, gives null, so push keeps the
        // current node.
        if (!file.isFile()) {
            return null;
        }

        final List patterns = readPatterns(file, ignoreCase, utf8, globalMatch);
        if (patterns == null) {
            return null;
        }

        return new IgnoreFileNode(relativePathDontUse, patterns, baseDir, ignoreFile, parentPathDontUse, ignoreCase, utf8, globalMatch);
    }

    /**
     * @param path    path relative to repository root.
     */
    private IgnoreFileNode(@Nullable final FilePath path, @NotNull final List patterns, @NotNull final File baseDir, @NotNull final File ignoreFile, @Nullable final IgnoreFileNode parent, final boolean ignoreCase, final boolean utf8, final boolean globalMatch) {
        super(path, parent);
        this.baseDir = baseDir;
        this.patterns = CollectionSorter.copyOf(patterns);
        this.ignoreFile = ignoreFile;
        this.ignoreCase = ignoreCase;
        this.utf8 = utf8;
        this.globalMatch = globalMatch;
    }

    /**
     * @param path path that is inspected for ignore files, relative to repository root.
     */
    @Nullable
    protected IgnoreFileNode createChild(@NotNull final FilePath path, @NotNull final IgnoreFileNode parent) throws IOException {
        return loadFile(new File(baseDir, FilePath.resolve(path, ".gitignore").getPath()), path, parent, ignoreFile, baseDir, ignoreCase, utf8, globalMatch);
    }

    public boolean matchesFile(final File file) {
        return ignoreFile.equals(file);
    }

    public int getPatternCount() {
        return patterns.size();
    }

    @Nullable
    private Boolean matchPath(@NotNull final FilePath path, final boolean directory) {
        // Paths are matched relative to this node's directory; root nodes use EMPTY and so see the
        // full repository path.
        final FilePath basePath = getPath();
        final FilePath relativePath = path.relativize(basePath != null ? basePath : FilePath.EMPTY);
        if (relativePath == null || relativePath.isEmpty()) {
            return null;
        }

        for (final Iterator it = patterns.iterator(); it.hasNext(); ) {
            final PatternRule pattern = (PatternRule) it.next();

            final String relativePathText = relativePath.getPath();

            // We are lowercasing each exclusion rule IF core.ignorecase is set, so we should be able to assume that the rules are the same case
            final boolean match = pattern.matches(ignoreCase ? relativePathText.toLowerCase() : relativePathText, directory);
            if (match) {
                // A matching include rule (leading !) gives FALSE, meaning not ignored; any other
                // matching rule gives TRUE.
                return !pattern.isInclude();
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static List readPatterns(final File file, final boolean ignoreCase, final boolean utf8, final boolean globalMatch) throws IOException {
        final List patterns = new ArrayList();
        // Decodes as UTF-8 when utf8 is set, otherwise with ConfigReader.DEFAULT_ENCODING; the
        // reader is closed even when reading throws, and an IOException reaches the caller.
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), utf8 ? "UTF-8" : ConfigReader.DEFAULT_ENCODING))) {
            String line;
            while ((line = reader.readLine()) != null) {

                IgnorePattern pattern;
                try {
                    pattern = IgnorePattern.parseLine(line, ignoreCase, globalMatch);
                }
                catch (final ProcessException ex) {
                    LOG.warn(ex.getMessage());
                    continue;
                }
                // parseLine gives null for blank lines, comments and a lone !, which are dropped.
                if (pattern != null) {
                    patterns.add(pattern);
                }
            }
        }
        return patterns;
    }

    @Override
    @Nullable
    protected ExcludeNode createChild(final FilePath argPath, final ExcludeNode argParent) throws IOException {
        // The parent must be an IgnoreFileNode, or the cast throws ClassCastException.
        return createChild(argPath, (IgnoreFileNode) argParent);
    }

}
