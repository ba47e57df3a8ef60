/*
 * Adapts SelectionAction.execute to DialogCustomizer: customize forwards the stored comment and
 * the given writer to the action.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

class SelectionRunnable implements DialogCustomizer
{
	final Comment commit;
	final SelectionAction action;

	SelectionRunnable(SelectionAction action, Comment commit)
	{
		this.action = action;
		this.commit = commit;
	}

	@Override
	public void customize(@NotNull MarkdownWriter consumer)
	{
		action.execute(commit, consumer);
	}
}
