/*
 * Turns one ignore-file line into a list of glob segments plus three flags: include for a leading
 * !, onlyDirectory for a trailing /, and global when the text has no /, so that only the last path
 * component is tested. A null segment stands for ** and can cover several path levels. matches
 * splits the path on / and either tests its last component or walks segments against components
 * through matchesFrom.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A single pattern of an ignore file.
 */
public class IgnorePattern implements PatternRule {

    private final List segments;

    private final boolean include;

    private final boolean onlyDirectory;

    private final boolean global;

    @Nullable
    public static IgnorePattern parse(String text, final boolean include, final boolean onlyDirectory, final boolean global, final boolean globStar) throws ProcessException {
        // A leading ! is escaped so parsePattern keeps it as text; negation then comes only from
        // the include argument.
        if (text.startsWith("!")) {
            text = "\\" + text;
        }
        final IgnorePattern pattern = parsePattern(text, globStar);
        // A directory-only pattern is never stored as global here, whatever the caller asked.
        return new IgnorePattern(Preconditions.checkNotNull(pattern).segments, include, onlyDirectory, global && !onlyDirectory);
    }

    @Nullable
    public static IgnorePattern parseLine(String line, final boolean ignoreCase, final boolean globStar) throws ProcessException {
        final String trimmed = line.trim();
        if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.equals("!")) {
            return null;
        }
        // Trailing spaces are dropped unless escaped with a backslash; leading blanks stay in the
        // pattern.
        final String stripped = line.replaceAll("(?<!\\\\) +$", "");
        return parsePattern(ignoreCase ? stripped.toLowerCase() : stripped, globStar);
    }

    @Nullable
    public static IgnorePattern parsePattern(@Nullable String pattern, final boolean globStar) throws ProcessException {
        boolean include = false;
        if (pattern.startsWith("!")) {
            include = true;
            pattern = pattern.substring(1);
        }
        // The trailing / is removed before global is computed, so foo/ stays global while /foo and
        // a/b do not; e.g. !/doc/ gives include, onlyDirectory, not global, and text doc.
        boolean onlyDirectory = false;
        if (pattern.endsWith("/")) {
            onlyDirectory = true;
            pattern = pattern.substring(0, pattern.length() - 1);
        }
        final boolean global = !pattern.contains("/");
        if (pattern.startsWith("/")) {
            pattern = pattern.substring(1);
        }

        final List globSegments = new ArrayList();
        // Each text piece from splitDoubleStar goes through GlobRule.parseAll, while a null piece,
        // marking a **, stays a null segment.
        for (final String segment : (List<String>) splitDoubleStar(pattern, global, globStar)) {
            if (segment == null) {
                globSegments.add(null);
            }
            else {
                globSegments.addAll(GlobRule.parseAll(segment));
            }
        }
        if (globSegments.isEmpty()) {
            return null;
        }
        return new IgnorePattern(globSegments, include, onlyDirectory, global);
    }

    public static String format(IgnorePattern pattern) {
        final StringBuilder builder = new StringBuilder();
        if (pattern.include) {
            builder.append("!");
        }
        // Any non-global pattern gains a leading / in the output even if its text had none.
        if (!pattern.global) {
            builder.append("/");
        }
        for (final Iterator it = pattern.segments.iterator(); it.hasNext(); ) {
            builder.append(GlobRule.getSource((GlobRule) it.next()));
            if (it.hasNext()) {
                builder.append("/");
            }
        }
        if (pattern.onlyDirectory) {
            builder.append("/");
        }
        return builder.toString();
    }

    private IgnorePattern(List segments, boolean include, boolean onlyDirectory, boolean global) {
        Preconditions.checkArgument(!global || segments.size() == 1);

        this.segments = segments;
        this.include = include;
        this.onlyDirectory = onlyDirectory;
        this.global = global;
    }

    @Override
    public boolean matches(String path, boolean directory) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // String.split drops trailing empty strings, so a/b/ gives the same two components as a/b.
        final String[] queue = path.split("/");

        if (segments.isEmpty()) {
            return false;
        }
        else if (global) {
            if (onlyDirectory && !directory) {
                return false;
            }
            final GlobRule matcher = (GlobRule) segments.get(0);
            // A null segment accepts any last component; for a/b/x.log only x.log is tested.
            return matcher == null || matcher.matchesWhole(queue[queue.length - 1]);
        }
        else {
            return matchesFrom(0, queue, 0, directory);
        }
    }

    /**
     * Matches segments from index start against components from index k; a plain segment must
     * match exactly one component, and all components must be used up at the end.
     */
    private boolean matchesFrom(final int start, final String[] queue, int k, final boolean directory) {
        for (int i = start; i < segments.size(); i++) {
            final GlobRule matcher = (GlobRule) segments.get(i);
            if (k >= queue.length) {
                return false;
            }
            else if (matcher == null) {
                // A trailing ** takes all remaining components, but at least one must remain
                // because the length check above runs first: for segments [a, null], a/b/c matches
                // and a alone does not.
                if (i == segments.size() - 1) {
                    k = queue.length;
                    break;
                }

                // Two null segments in a row fall through to the next iteration without using a
                // component.
                final GlobRule nextMatcher = (GlobRule) segments.get(i + 1);
                // For segments [a, null, c] and path a/x/y/c, k starts at 1; x and y fail, c
                // matches and the recursion from segment 3 with k=4 finds every component used;
                // a/c matches too, so ** may cover no levels.
                if (nextMatcher != null) {
                    // Every position where the next segment matches is tried in turn.
                    while (k < queue.length) {
                        if (nextMatcher.matchesWhole(queue[k++]) && matchesFrom(i + 2, queue, k, directory)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            else if (!matcher.matchesWhole(queue[k++])) {
                return false;
            }
        }

        // Leftover components mean only a prefix matched; a directory-only pattern also needs
        // directory.
        if (k < queue.length || onlyDirectory && !directory) {
            return false;
        }
        return true;
    }

    /**
     * @return {@code true} if this is an exclusion of a previous exclusion
     */
    @Override
    public boolean isInclude() {
        return include;
    }

    @Override
    public String toString() {
        return segments + "(includePattern=" + include + ";onlyDirectoryPattern=" + onlyDirectory + ";global=" + global + ")";
    }

    public boolean isOnlyDirectory() {
        return onlyDirectory;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean matchesPath(List path, boolean directory) {
        // Only for global patterns; tests the last list element against the single segment after
        // the directory check.
        Preconditions.checkArgument(global);
        if (segments.isEmpty()) {
            return false;
        }
        else if (onlyDirectory && !directory) {
            return false;
        }
        return ((GlobRule) segments.get(0)).matchesWhole((String) path.get(path.size() - 1));
    }

    private static List splitDoubleStar(String path, final boolean global, final boolean globStar) {
        // Without globStar, or for a global pattern, the whole text stays one piece.
        if (!globStar || global) {
            return Collections.singletonList(path);
        }

        final List result = new ArrayList();
        while (path.length() > 0) {
            final int index = path.indexOf("**");
            if (index < 0) {
                result.add(path);
                break;
            }

            String part = path.substring(0, index);
            if (part.endsWith("/")) {
                part = part.substring(0, part.length() - 1);
            }
            if (part.length() > 0) {
                result.add(part);
            }
            result.add(null);

            path = path.substring(index + "**".length(), path.length());
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
        }
        return result;
    }

}
