/*
 * An actions provider that also exposes session and options menu builders.
 */
package norterex;

public interface ProviderContext extends ActionsProvider {
	MainMenuBuilder2 getSession();
	MainMenuBuilder getOptions();
}
