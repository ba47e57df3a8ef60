/*
 * Finds local and remote tool bar binders from menu builders and supplies default filter settings.
 */
package norterex;

public interface Resolver {
	ToolBarBinder findLocal(MainMenuBuilder2 menuBuilder);

	ToolBarBinder findRemote(MainMenuBuilder menuBuilder);

	FilterSettings getDefaults();
}
