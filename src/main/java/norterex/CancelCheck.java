/*
 * Adapts a CancelToken to Cancellable by asking the token on every poll, so nothing is cached and
 * a cancel is seen at the next check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a scan poll a CancelToken: cancelled as soon as the token is.
 */
public class CancelCheck implements Cancellable {
  private final CancelToken cancelToken;

  public CancelCheck(@NotNull CancelToken cancelToken) {
    this.cancelToken = cancelToken;
  }

  @Override
  public boolean isCancelled() {
    return this.cancelToken.isCancelled();
  }
}
