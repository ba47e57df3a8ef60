/*
 * Adapts a cancel token to the kill condition interface: a kill is requested exactly when the
 * token reports that it is cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for the process that computes a cached value to be killed once its cancel token is
 * cancelled.
 */
final class KillConditionWrapper implements KillCondition {
    @NotNull
    final CachedPathValue owner;
    @NotNull
    private final CancelToken token;

    KillConditionWrapper(@NotNull CachedPathValue owner, @NotNull CancelToken token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public boolean isKillRequested() {
        // Asks the token again on every call, so a cancel that happens later turns the answer to
        // true.
        return token.isCancelled();
    }
}
