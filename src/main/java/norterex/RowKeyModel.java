/*
 * Key model for repository tree rows that builds each row's string key from its commit fields and
 * its parents' tooltips. Rows without a log entry get a null key.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RowKeyModel extends AbstractKeyModel<RepositoryTreeNode> {

    public RowKeyModel() {
        super(false);
    }

    @NotNull
    @Override
    protected RowKey createKey() {
        return new StringRowKey(KeyType.DEFAULT);
    }

    @Nullable
    @Override
    protected String getKey( @NotNull RepositoryTreeNode yi ) {
        GitLogEntry logEntry = yi.getRepository();
        if ( logEntry == null ) {
            return null;
        }
        // the key parts are separated by NUL characters
        StringBuilder sb = new StringBuilder();
        CommitSummary commitInfo = logEntry.getData();
        // The fields always come in this order: message, SHA, author name and email, committer
        // name and email. The separators keep, for example, author names "ab" and "c" distinct
        // from "a" and "bc", unless a field itself contains NUL.
        sb.append( commitInfo.getCommitMessage() )
            .append( '\0' )
            .append( commitInfo.getId().getSha() )
            .append( '\0' )
            .append( commitInfo.getAuthorName() )
            .append( '\0' )
            .append( commitInfo.getAuthorEmail() )
            .append( '\0' )
            .append( commitInfo.getCommitterName() )
            .append( '\0' )
            .append( commitInfo.getCommitterEmail() );

        // Each parent's tooltip is appended in parent order, so two rows with the same commit but
        // different parents get different keys.
        for ( LogEntry parent: (List<LogEntry>) yi.getParents() ) {
        	sb.append( '\0' ).append( parent.getTooltip() );
        }
        return sb.toString();
    }
}
