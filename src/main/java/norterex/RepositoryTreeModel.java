/*
 * A pull-request comment manager whose repository is the tree controller's single branch. It
 * returns null while the owner's tree controller does not exist yet.
 */
package norterex;

import java.util.List;

class RepositoryTreeModel extends PullRequestCommentManager
{
	final RepositoryView2 owner;

	RepositoryTreeModel(RepositoryView2 owner,List list,RepositoryContext4 h,RefGraphModel ayg,RepositoryOpener m,ActionContext na)
	{
		super(list,h,ayg,m,na);
		this.owner=owner;
	}

	@Override
	protected BranchContext getRepository()
	{
		if(this.owner.treeController==null) return null;
		return this.owner.treeController.getSingleBranch();
	}
}
