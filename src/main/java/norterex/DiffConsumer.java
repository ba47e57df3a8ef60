/*
 * Callback that TreeWalker calls once for each DiffEntry2 it reports.
 */
package norterex;

public interface DiffConsumer {
	void accept(DiffEntry2 entry2);
}
