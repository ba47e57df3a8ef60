/*
 * Contract for merging a list of conflicts in a repository. DEFAULT_MERGER always fails.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface Merger {
    Merger DEFAULT_MERGER = new DefaultMerger();

    void merge(@NotNull EolConverter ws, List conflicts) throws MergeException;
}
