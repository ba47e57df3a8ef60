/*
 * A Merger whose merge always throws MergeException, whatever the input.
 */
package norterex;

import java.util.List;

final class DefaultMerger implements Merger {
    public void merge(EolConverter ws, List conflicts) throws MergeException {
        throw new MergeException("Default merger: always fails");
    }
}
