/*
 * Descriptor for a change, built from a working copy node and a path, with no behaviour of its
 * own.
 */
package norterex;

public final class ChangeHandle extends ItemDescriptor2 {
	public ChangeHandle(final WorkingCopy node, final FilePath path) {
		super(node, path);
	}
}
