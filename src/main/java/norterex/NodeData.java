/*
 * Accessors for a node's id, name, revision id and details.
 */
package norterex;

public interface NodeData
{
	FilePath getId();

	String getName();

	FilePath getRevisionId();

	Details getDetails();
}
