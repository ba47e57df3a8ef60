/*
 * Decides whether old and new node data share identity, and whether they share content.
 */
package norterex;

public interface NodeMatcher
{
	boolean isSameIdentity(NodeData oldNode, NodeData newNode);

	boolean isSameContent(NodeData oldNode, NodeData newNode);
}
