/*
 * Contract with one method, dispose, which reports a boolean result.
 */
package norterex;

public interface Disposable {

   boolean dispose();
}
