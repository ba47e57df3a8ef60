/*
 * Callback that adds its current entries to an ActionList the caller supplies.
 */
package norterex;

import com.miratra.core.gui.ActionList;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the current items into an action list, e.g. the entries of a filter's drop-down menu.
 */
interface ItemsWriter
{
	void writeItems ( @NotNull ActionList list );
}
