/*
 * Hg toolbar lookup, with separate builder types for the project and log windows.
 */
package norterex;

/**
 * Finds the toolbar binders of the Hg project and log windows, as {@link Resolver} does for Git.
 */
public interface Configurable {
	ToolBarBinder getHgProjectToolBar(MainMenuBuilder2 menuBuilder);

	ToolBarBinder getHgLogToolBar(MainMenuBuilder menuBuilder);
}
