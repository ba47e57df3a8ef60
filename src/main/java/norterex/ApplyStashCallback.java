/*
 * Finishes the stash checkout once CheckoutTarget supplies a target: it wraps the target in a
 * CommitCheckoutOperation and runs it through the action's operation filter under a "Check Out"
 * PrefixFilter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ApplyStashCallback implements CompletionHandler2<CheckoutTarget> {
	final CommitListModel2 node;
	final ActionContext ref;
	final ApplyStashAction action;

	@Override
	
	public void complete(@NotNull CheckoutTarget target)
	{
		action.context.getOperationFilter().execute(new CommitCheckoutOperation(node.getSelectedRef(true), target, action.refs, action.options, ref), new PrefixFilter("Check Out"));
	}

	ApplyStashCallback(ApplyStashAction action, CommitListModel2 node, ActionContext ref)
	{
		this.action = action;
		this.node = node;
		this.ref = ref;
	}
}
