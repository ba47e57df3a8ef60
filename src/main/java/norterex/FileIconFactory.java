/*
 * Contract for building a painted icon for a repository file entry.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;

public interface FileIconFactory {

  PaintedIcon createView(RepositoryFileEntry entry);

}
