/*
 * Generic over the scan's directory type D and file type F, so one scan can work with any node
 * kinds. createItem builds D nodes and getKey gives each F node its key.
 */
package norterex;

import java.io.File;

/**
 * What a change scan needs to know of its directory (D) and file (F) nodes: how to compare,
 * create, key and describe them.
 */
public interface NodeSupport<D, F> extends ConfigHook
{
	NodeMatcher getSelf();

	boolean equalsNode(F left, F right);

	boolean equalsItem(D left, D right);

	WorkingCopy createWorkingCopy(File file, FilePath filter, RepositoryEvent task);

	D createItem(File directory, FilePath root, FilePath baseDirectory, ScanContext parent, ScanContext context, RepositoryEvent task, D changes);

	String describe(D item);

	String getKey(F item);
}
