/*
 * Argument-free callback that FileStatusProvider implementations accept through addListener and
 * removeListener.
 */
package norterex;

public interface ChangeListener9 {
    public void onEvent();
}
