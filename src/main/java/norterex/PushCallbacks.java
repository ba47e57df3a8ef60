/*
 * Operations the ref-update action relies on: isEnabled gates it, canPush decides applicability
 * and updateRef performs the update.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ContextMenu;

public interface PushCallbacks {

	boolean isEnabled();

	boolean canPush(RefName local, RefName remote);

	boolean updateRef(BranchContext context, RefName refName, RefName refTo);

	void showPushDialog(List refs, ContextMenu menu, ActionGroupMenu commitMenu);

	List findRemotes(RepositoryNode repoNode);
}
