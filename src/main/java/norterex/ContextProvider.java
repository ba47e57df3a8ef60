/*
 * Exposes one getter that supplies a PullRequestListing to callers.
 */
package norterex;

public interface ContextProvider {

    PullRequestListing getContext();
}
