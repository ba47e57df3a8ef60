/*
 * Checked exception that carries two raw sets, stored as given: the ranges that were finished and
 * the ranges still pending. A caller catches it and continues the scan from getPendingRanges.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A scanner's range scan that stopped before it was done: the ranges it finished and those still
 * to scan, so the scan can go on with the pending ones.
 */
public class ScanFailedException extends Exception {

  @NotNull private final Set scannedRanges;
  @NotNull private final Set pendingRanges;

  public ScanFailedException(String message, @NotNull Set scannedRanges, @NotNull Set pendingRanges) {
    super(message);
    this.scannedRanges = scannedRanges;
    this.pendingRanges = pendingRanges;
  }

  @NotNull
  public Set getScannedRanges() {
    return scannedRanges;
  }

  @NotNull
  public Set getPendingRanges() {
    return pendingRanges;
  }
}
