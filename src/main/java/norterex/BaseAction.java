/*
 * Base for commit-list actions that keeps an AppliedContext, spec, for subclasses beside the
 * model.
 */
package norterex;

public abstract class BaseAction extends CommitActionBase<CommitListModel2> {
	
	protected final AppliedContext spec;

	protected BaseAction(CommitListModel2 model, AppliedContext spec) {
		super(model);
		if(model == null)
			throw new IllegalArgumentException("model");
		
		this.spec = spec;
	}
}
