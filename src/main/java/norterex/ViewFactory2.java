package norterex;

import com.miratra.common.gui.ItemView;

/**
 * Builds a view for one entry.
 */
public interface ViewFactory2 {

  /**
   * Builds the view for the given entry.
   */
  ItemView createView(FileEntry4 entry);

}
