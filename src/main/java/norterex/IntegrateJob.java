/*
 * Created by IntegrateResult and given to the integration dialog. When executed, it registers an
 * IntegrateOperation2 under a PrefixFilter labelled for the pull request and passes itself along,
 * so the operation can read the plan in result and the user's choices in mergeOperation.
 */
package norterex;

class IntegrateJob extends AbstractAction
{
	final ActionContext monitor;
	final IntegratePullRequestDialog mergeOperation;
	final IntegrateResult result;

	IntegrateJob(final IntegrateResult result, final ActionContext monitor, final IntegratePullRequestDialog mergeOperation) {
		this.result = result;
		this.monitor = monitor;
		this.mergeOperation = mergeOperation;
	}

	@Override
	protected void execute() {
		final var filter = new PrefixFilter("Integrate Pull Request");
		result.step.owner.session.getOperationFilter().register(new IntegrateOperation2(this, result.step.owner.uiContext, monitor), filter);
	}
}
