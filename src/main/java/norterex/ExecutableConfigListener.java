/*
 * Dialog callback for the no-DVCS hint: whatever button was pressed, it opens the executable
 * settings category in the hint's action context.
 */
package norterex;

class ExecutableConfigListener implements DialogOption
{
	final ActionContext scope;

	final MainFrameController controller;
	ExecutableConfigListener (MainFrameController controller, ActionContext scope)
	{
		this.controller = controller;
		this.scope = scope;
	}

	@Override
	public void onResult (int result)
	{
		this.controller.context.getCategoryHandler().selectCategory(SettingsCategory.EXECUTABLE, this.scope);
	}
}
