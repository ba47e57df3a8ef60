/*
 * Menu entry labelled with its target; when chosen, it asks the owner's engine to push the stored
 * ref in the stored branch context, with false as the last flag.
 */
package norterex;

import java.util.Collections;

/**
 * Menu item that pushes one ref through the owning PushToAction's controller, to a destination
 * chosen when it runs.
 */
class PushToTask extends ActionItem {

	final PushToAction owner;
	final BranchContext context;
	final RefName ref;

	PushToTask(final PushToAction owner, final String targetLabel, final BranchContext branchCtx, final RefName newRef) {
		super(targetLabel);

		this.owner = owner;
		context = branchCtx;
		ref = newRef;
	}

	@Override
	protected void execute() {
		// The push list holds exactly one ref: the one captured when the item was created.
		owner.engine.pushRefs(context, Collections.singletonList(ref), false);
	}
}
