/*
 * Getters for the stored Mercurial project, log and annotate layouts and the file filter; none of
 * them may return null.
 */
package norterex;

import com.miratra.core.gui.BranchSettings;
import org.jetbrains.annotations.NotNull;

/**
 * The stored layouts and file filter of the Mercurial windows.
 */
public interface Reloadable {
    @NotNull
    BranchSettings getHgProjectLayout();

    @NotNull
    BranchSettings getHgLogLayout();

    @NotNull
    ViewDescriptor getHgAnnotateLayout();

    @NotNull
    ViewSettings getHgViewFileFilter();
}
