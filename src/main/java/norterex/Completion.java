/*
 * Callback that ScanTask runs after a scan's refresh completes without an exception.
 */
package norterex;

public interface Completion {
  void onFinished();
}
