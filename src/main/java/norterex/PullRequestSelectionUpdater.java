/*
 * Listener that answers every command event, whatever it holds, by asking the panel to recompute
 * its selection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards list commands to the panel so the selection and onSelect stay in step.
 */
class PullRequestSelectionUpdater implements CommandListener
{
	final PullRequestPanel panel;

	PullRequestSelectionUpdater(PullRequestPanel pullRequestPanel)
	{
		this.panel = pullRequestPanel;
	}

	@Override
	public void onCommand(@NotNull CommandEvent event)
	{
		this.panel.updateSelection();
	}
}
