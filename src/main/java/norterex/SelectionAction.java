/*
 * Column base whose rows are written by subclasses' execute. renderRow casts each row to Comment
 * and hands a SelectionRunnable, the comment and the writer to DialogOptionsApplier.apply, so
 * execute runs when that runnable's customize is called.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

public abstract class SelectionAction extends ColumnBase
{
	public abstract void execute(@NotNull Comment commit, @NotNull MarkdownWriter writer);
	protected SelectionAction(final String title)
	{
		super(title);
	}
	
	
	protected final void executeAsync(@NotNull Comment commit, @NotNull MarkdownWriter consumer)
	{
		DialogOptionsApplier.apply(new SelectionRunnable(this, commit), commit, consumer);
	}
	
	
	@Override
	protected void renderRow(final Object target, final MarkdownWriter consumer)
	{
		executeAsync((@NotNull Comment) target, consumer);
	}
}
