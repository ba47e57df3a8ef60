/*
 * A listing whose items can be read and whose closed flag can be read and set.
 */
package norterex;

import java.util.List;

public interface PullRequestListing extends Listing {
	List getItems();

	boolean isClosed();

	void setClosed(boolean closed);
}
