/*
 * Converts each JSON commit comment from a paginated fetch into an entry and appends it to a list
 * the caller owns. getPageLimit passes the page limit given at construction to the paging code.
 * handle reads the id, commit, author, update time and body with getRequiredValue, then uses which
 * of path, position and line are present to choose between a file-anchored NumberedEntry and a
 * plain TimedCommitEntry whose text carries any file or line prefix.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

class CommitCommentPager extends ResponseHandler {
    final int limit;
    final List results;
    final GithubRepositoryApi owner;

    CommitCommentPager(GithubRepositoryApi outer, int pageLimit, List r) {
        this.owner = outer;
        this.limit = pageLimit;
        this.results = r;
    }

    @Override
    public int getPageLimit() {
        return limit;
    }

    @Override
    public void handle(JSONObject commentObject)
            throws IOException {
        // The comment's numeric id goes into the entry's timestamp slot.
        long timestamp = RestApiClient.getRequiredValue(commentObject, "id", Long.class);
        RevisionId objectId = Shas.parse(
                RestApiClient.getRequiredValue(commentObject, "commit_id", String.class));
        String author = RestApiClient.getRequiredValue(commentObject, "user/login", String.class);
        Date updatedDate = owner.parseDate(
                RestApiClient.getRequiredValue(commentObject, "updated_at", String.class));
        String message = RestApiClient.getRequiredValue(commentObject, "body", String.class);
        String path = RestApiClient.getValue(commentObject, "path", String.class);
        Long lineOnFile = RestApiClient.getValue(commentObject, "line", Long.class);
        Long position = RestApiClient.getValue(commentObject, "position", Long.class);
        // Path plus position gives a file-anchored entry that uses the position, with the flag
        // false. The position must fit in an int, so a value above Integer.MAX_VALUE fails the
        // whole handle call with an IOException.
        if (path != null && position != null) {
            if (position > Integer.MAX_VALUE) {
                throw new IOException("Line number '" + position + "' is too large.");
            }
            results.add(new NumberedEntry(owner.repository, timestamp, objectId, updatedDate,
                    author, FilePath.parse(path), position.intValue(), false, message));
        } else {
            StringBuilder builder = new StringBuilder();
            if (path != null) {
                // Path plus line but no position gives a file-anchored entry that uses the line,
                // with the flag true. The early return skips the text fallback below.
                if (lineOnFile != null) {
                    results.add(new NumberedEntry(owner.repository, timestamp, objectId, updatedDate,
                            author, FilePath.parse(path), lineOnFile.intValue(), true, message));
                    return;
                }
                builder.append(path).append(": ");
            }
            if (lineOnFile != null) {
                builder.append("L").append(lineOnFile).append(": ");
            }
            builder.append(message);
            results.add(new TimedCommitEntry(owner.repository, timestamp, objectId, updatedDate,
                    author, builder.toString()));
        }
    }
}
