/*
 * Forwards commit table selection changes to the page's onCompleted, which refreshes its buttons.
 */
package norterex;

class ChooserRefreshListener
	implements Callback {
	final AbstractLogChooserPage page;

	ChooserRefreshListener(AbstractLogChooserPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.onCompleted();
	}
}
