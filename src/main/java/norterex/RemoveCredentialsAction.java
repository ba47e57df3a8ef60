/*
 * Remove action over a tree view of the credentials table. A node is removable only when the base
 * check passes and it has children. Removing it clears every child credential and then refreshes
 * the page's table.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemoveCredentialsAction extends TreeViewerBase
{
	final CredentialsPage owner;

	RemoveCredentialsAction(final CredentialsPage owner, final TreeNode tree)
	{
		super(tree);

		this.owner = owner;
	}

	@Override
	protected boolean isRemovable(@NotNull final TreeNode account)
	{
		return super.isRemovable(account) && account.getChildCount() > 0;
	}

	protected void removeCredentials(@NotNull final TreeNode selectedItem)
	{
		// Children are cast to CredentialsHolder, so the node must hold only credential entries.
		for (final CredentialsHolder credentials : (Iterable<CredentialsHolder>)selectedItem.getChildren())
		{
			credentials.clear();
		}

		owner.refreshTable();
	}

	@Override
	protected void remove(final Object object)
	{
		// The Object overloads cast to TreeNode and delegate to the typed versions.
		removeCredentials((TreeNode)object);
	}

	@Override
	protected boolean isRemovable(final Object object)
	{
		return isRemovable((TreeNode)object);
	}

}
