/*
 * Records one working-copy report operation and replays it later onto an ISVNReporter. Each entry
 * holds the action, path, revision and an optional copy-from path. Its empty flag and depth can be
 * changed after construction and default to false and INFINITY. reportTo maps the action onto
 * setPath, deletePath or linkPath, and toString gives a one-line text form.
 */
package norterex;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNReporter;

class ReportEntry {

    private final ReportAction action;
    private final long revision;
    private final String path;
    private final String copyFrom;
    private boolean empty;
    private SVNDepth depth;

    ReportEntry(ReportAction action, String path, long revision) {
        this(action, path, revision, null);
    }

    ReportEntry(ReportAction action, String path, long revision, String copyFrom) {
        this.action = action;
        this.revision = revision;
        this.path = path;
        this.copyFrom = copyFrom;
        this.empty = false;
        this.depth = SVNDepth.INFINITY;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setDepth(SVNDepth depth) {
        this.depth = depth;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.action);
        builder.append(" '");
        builder.append(this.path);
        builder.append("' ");
        // Delete entries print only the action and path, since deletePath takes no revision, copy
        // source, empty flag or depth.
        if (this.action != ReportAction.DELETE_PATH) {
            builder.append(this.revision);
            builder.append(this.copyFrom != null ? " '" + this.copyFrom + "'" : "");
            builder.append(" ");
            builder.append(this.empty ? "empty" : "not empty");
            builder.append(" depth=");
            builder.append(this.depth);
        }

        return builder.toString();
    }

    public void reportTo(SVNURL svnuri, ISVNReporter isvnReporter) throws SVNException {
        String string = this.path;
        switch (this.action) {
            case SET_PATH:
                // The lock token is passed as null. Depth and the empty flag come from the setters
                // or their defaults.
                isvnReporter.setPath(string, null, this.revision, this.depth, this.empty);
                break;
            case DELETE_PATH:
                isvnReporter.deletePath(string);
                break;
            case LINK_PATH:
                // The link source URL is the given base with copyFrom appended, passing false so
                // copyFrom is treated as not yet URI-encoded.
                isvnReporter.linkPath(svnuri.appendPath(this.copyFrom, false), string, null, this.revision, this.depth, this.empty);
        }
    }
}
