/*
 * Reports whether background work is allowed, a repository is open, and the network is online.
 */
package norterex;

public interface BackgroundFetchConditions {

    public abstract boolean isBackgroundAllowed();

    public abstract boolean isRepositoryOpen();

    public abstract boolean isNetworkOnline();
}
