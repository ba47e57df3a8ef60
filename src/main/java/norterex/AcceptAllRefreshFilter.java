/*
 * Returns true from accept for any working tree, including null, because the argument is never
 * read.
 */
package norterex;

import java.io.File;

/**
 * Filter that never postpones: every working tree passes.
 */
final class AcceptAllRefreshFilter implements RefreshFilter {

	@Override
	public boolean accept(File workTree) {
		return true;
	}
}
