/*
 * Exception thrown by an interrupted status scan. It carries two sets of PathState: the ranges
 * already scanned and the ranges still pending. Both sets are stored and returned as passed in,
 * without a copy, so changes the caller makes to them show through the getters.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A status scan that stopped before it was done: the ranges it finished and the ranges still to
 * scan, so a caller can resume with the pending ones alone.
 */
public class IncompleteScanException extends ProcessException {

  @NotNull private final Set<PathState> scannedRanges;
  @NotNull private final Set<PathState> pendingRanges;

  public IncompleteScanException(String message, @NotNull Set<PathState> scannedRanges, @NotNull Set<PathState> pendingRanges) {
    super(message);
    this.scannedRanges = scannedRanges;
    this.pendingRanges = pendingRanges;
  }

  @NotNull
  public Set<PathState> getScannedRanges() {
    return scannedRanges;
  }

  @NotNull
  public Set<PathState> getPendingRanges() {
    return pendingRanges;
  }
}
