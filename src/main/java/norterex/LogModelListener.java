/*
 * Declares one no-argument callback, so implementers learn that a change happened but not what
 * changed.
 */
package norterex;

/**
 * Told when the roots selected in the log change, e.g. to switch a view to the single selected
 * root.
 */
public interface LogModelListener {
  void onRootSelected();
}
