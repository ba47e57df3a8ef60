/*
 * Formats an action key as a menu label through MenuLabels, using the owning builder's menu bar
 * and actions as they are at each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LabelFormatter implements TextFormatter
{
	final MainMenuBuilder2 owner;

	LabelFormatter( MainMenuBuilder2 owner )
	{
		this.owner = owner;
	}

	@NotNull
	@Override
	public String format( @NotNull final ActionKey label )
	{
		return MenuLabels.formatLabel( label, owner.menuBar, owner.actions );
	}
}
