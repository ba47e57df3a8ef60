/*
 * Callbacks handed to fetchNext: visit takes each node, checkCancelled polls cancellation, and
 * next may supply a node to go on from.
 */
package norterex;

public interface CommitVisitor {

	boolean visit(RepositoryNode node);

	void checkCancelled() throws ProcessCancelledException;

	RepositoryNode next();
}
