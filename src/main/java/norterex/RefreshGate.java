/*
 * isRefreshAllowed is checked on each timer tick and again before each repository in a pass.
 */
package norterex;

public interface RefreshGate extends BackgroundFetchConditions, Enablement {

	boolean isRefreshAllowed();
}
