/*
 * Reports an entry as ignored exactly when the wrapped cancel token says cancellation was
 * requested.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CancellationAdapter implements StatusFilter {
  private final @NotNull CancelToken probe;

  public CancellationAdapter(CancelToken probe) {
    this.probe = probe;
  }

  @Override
  public boolean isIgnored() {
    return probe.isCancelled();
  }
}
