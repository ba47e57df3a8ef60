/*
 * Action whose enabled state comes from its host; after the inherited execute runs, it tells the
 * host's updater to update.
 */
package norterex;

import com.miratra.common.gui.ActionHost;

class ResettableAction extends SimpleAction {
	final ActionHost owner;

	ResettableAction(ActionHost owner, Flags flags) {
		super(flags);
		this.owner = owner;
	}

	@Override
	protected boolean isEnabled() {
		return owner.isActionEnabled();
	}

	@Override
	public void execute() {
		super.execute();

		owner.updater.update();
	}
}
