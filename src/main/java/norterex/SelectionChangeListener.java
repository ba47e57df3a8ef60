/*
 * On a recent-list selection change, selects the reopen radio if it is not yet selected, otherwise
 * just refreshes the welcome page's buttons.
 */
package norterex;

class SelectionChangeListener
	implements Callback {
	final WelcomePage welcomePage;

	SelectionChangeListener(WelcomePage welcomePage) {
		this.welcomePage = welcomePage;
	}

	@Override
	public void run() {
		if (welcomePage.reopenRadio.isSelected()) {
			welcomePage.updateButtons();
		} else {
			welcomePage.reopenRadio.select();
		}
	}
}
