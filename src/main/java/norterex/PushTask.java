/*
 * Menu item for one ref: running it pushes just that ref, as a singleton list, through the owning
 * PushAction's PushController with the captured branch context.
 */
package norterex;

import java.util.Collections;

class PushTask extends ActionItem {

	final PushAction owner;
	final BranchContext context;
	final RefName ref; 
	PushTask(final PushAction owner, final String targetLabel, final BranchContext branchCtx, final RefName newRef) {
		super(targetLabel);
		
		this.owner = owner;
		context = branchCtx;
		ref = newRef;
	}

	@Override
	protected void execute() {
		owner.engine.pushBranches(context, Collections.singletonList(ref));
	}
}
