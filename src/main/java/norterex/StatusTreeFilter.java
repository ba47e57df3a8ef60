/*
 * JGit tree filter that keeps an entry when StatusScanner.isPathIncluded accepts its path under
 * the given ignore rules and the shared PathMemo.
 */
package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

class StatusTreeFilter extends TreeFilter {
    final TreeWalk walk;
    final IgnoreRules context;
    final PathMemo pathMatch;
    final StatusScanner status;

    StatusTreeFilter(StatusScanner status, TreeWalk walk, IgnoreRules context, PathMemo pathMatch) {
        this.status = status;
        this.walk = walk;
        this.context = context;
        this.pathMatch = pathMatch;
    }

    public boolean include(TreeWalk treeWalk) {
        // Reads the path from the walk given at construction, not from the argument, decoding the
        // raw bytes by the scanner's unicodeFilenames flag.
        FilePath path = StatusScanner.toPath(this.walk.getRawPath(), this.status.unicodeFilenames);
        return StatusScanner.isPathIncluded(this.context, path, this.pathMatch);
    }

    /**
     * False: this filter does not require the walk to recurse into subtrees on its own.
     */
    public boolean shouldBeRecursive() {
        return false;
    }

    /**
     * Returns this instance, so every copy shares the same PathMemo and scanner.
     */
    @Override
    public TreeFilter clone() {
        return this;
    }
}
