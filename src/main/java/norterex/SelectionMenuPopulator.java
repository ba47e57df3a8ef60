/*
 * Callback contract: implementations add items to the given menu builder, based on the list of
 * selected entries.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

/**
 * Fills a view's context menu for the entries selected in it; the view calls it each time the menu
 * is shown.
 */
interface SelectionMenuPopulator
{
	void fillMenu ( MenuBuilder menu, @NotNull List entries );
}
