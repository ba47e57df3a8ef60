/*
 * Lets a Supplier run wherever a Runnable is expected; run stores the supplied value for
 * getResult.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a supplier, such as on the SWT thread, and keeps its value for the thread that waits for it.
 */
public final class SupplierRunnable implements Runnable {

  @NotNull
  private final Supplier supplier;
  /**
   * volatile, so a thread that waits for run to finish sees the value written by the running
   * thread.
   */
  private volatile Object result;

  /**
   * A supplier that returns null cannot be told apart, through getResult, from one that has not
   * run yet.
   */
  public SupplierRunnable(@NotNull Supplier supplier) {
    this.supplier = supplier;
  }

  @Override
  public void run() {
    result = supplier.get();
  }

  /** The supplied value; null until the runnable has run. */
  public Object getResult() {
    return result;
  }
}
