/*
 * Holds the entries of one fetch together with an optional latest revision commit; the entry list
 * is stored and returned as the same reference, without copying.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchBatch {
    @NotNull
    private final List entries;
    @Nullable
    private RevCommit latestCommit;

    public FetchBatch(@NotNull List entries, @Nullable RevCommit latestRevisionCommit) {
        this.entries = entries;
        this.latestCommit = latestRevisionCommit;
    }

    @NotNull
    public List getEntries() {
        return entries;
    }

}
