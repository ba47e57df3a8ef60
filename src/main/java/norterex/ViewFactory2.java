package norterex;

import com.miratra.core.gui.PaintedIcon;

/**
 * Builds a view for one entry.
 */
public interface ViewFactory2 {

  /**
   * Builds the view for the given entry.
   */
  PaintedIcon createView(RepositoryFileEntry entry);

}
