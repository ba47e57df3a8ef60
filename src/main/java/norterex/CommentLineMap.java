/*
 * Stores positioned comments in two levels: a revision key maps to a map from file path to a
 * comment list. lookupComments with create set to true builds any missing level and returns the
 * live list, so callers can add to it and sort it in place. The public readers never create
 * entries. They return an empty set or list when nothing is stored, and getComments returns a copy
 * rather than the stored list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommentLineMap {
    private final Map commentsByKey = new HashMap();

    public Set getFiles() {
        return Collections.unmodifiableSet(commentsByKey.keySet());
    }

    public Set getLineKeys(RevisionId revision) {
        Map linesByPath = lookupLines(revision, false);
        if (linesByPath == null) {
            return Collections.emptySet();
        }
        return linesByPath.keySet();
    }

    @NotNull
    public List getComments(RevisionId revision, FilePath scope) {
        List comments = lookupComments(revision, scope, false);
        if (comments == null) {
            return Collections.emptyList();
        }
        return new ArrayList(comments);
    }

    private Map lookupLines(RevisionId revision, boolean create) {
        Map commentsByPath = (Map) commentsByKey.get(revision);
        if (commentsByPath == null) {
            if (!create) {
                return null;
            }
            commentsByPath = new HashMap();
            commentsByKey.put(revision, commentsByPath);
        }
        return commentsByPath;
    }

    @Nullable
    final List lookupComments(RevisionId revision, FilePath scope, boolean create) {
        Map commentsByPath = lookupLines(revision, create);
        if (commentsByPath == null) {
            // With create true, lookupLines has already inserted a map, so a null result can only
            // arise on the read-only path.
            Preconditions.checkState(!create);
            return null;
        }

        List comments = (List) commentsByPath.get(scope);
        if (comments == null) {
            if (!create) {
                return null;
            }
            comments = new ArrayList();
            commentsByPath.put(scope, comments);
        }
        return comments;
    }
}
