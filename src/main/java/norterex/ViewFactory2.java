package norterex;

import com.miratra.core.gui.IconImage;

/**
 * Builds a view for one entry.
 */
public interface ViewFactory2 {

  /**
   * Builds the view for the given entry.
   */
  IconImage createView(FileEntry4 entry);

}
