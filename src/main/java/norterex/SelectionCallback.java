/*
 * Two-method listener: implementations react separately to a non-empty selection list and to the
 * selection being cleared.
 */
package norterex;

import java.util.List;

/**
 * Told when a table's selection changes: the rows now selected, or that none is selected.
 */
public interface SelectionCallback {
  void onSelect(List selectedRows);

  void onDeselect();
}
