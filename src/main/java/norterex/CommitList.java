/*
 * Keeps a read-only copy of the rows it is given, so later changes to the caller's list are not
 * seen and the returned list rejects modification.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of a flat commit list, in the order they are shown.
 */
public class CommitList {
    private final List rows;

    public CommitList(@NotNull List rows) {
        this.rows = Collections.unmodifiableList(new ArrayList(rows));
    }

    @NotNull
    public List getRows() {
        return rows;
    }
}
