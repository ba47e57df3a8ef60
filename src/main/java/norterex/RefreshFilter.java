/*
 * Decides whether a work tree with a pending Git operation may still be refreshed; returning true
 * allows the refresh.
 */
package norterex;

import java.io.File;

public interface RefreshFilter {

	RefreshFilter ACCEPT_ALL = new AcceptAllRefreshFilter();

	boolean accept(File workTree);
}
