/*
 * The value source that SupplierRunnable calls.
 */
package norterex;

/**
 * Supplies a value, such as a view that must be built on the SWT thread.
 */
public interface Supplier<T> {
  T get();
}
