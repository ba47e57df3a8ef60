/*
 * Declares two accessors that never return null: a branch layout and a dialog factory.
 */
package norterex;

import com.miratra.core.gui.BranchSettings;
import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

public interface LayoutProvider
{
    @NotNull
    BranchSettings getBranchLayout();

    @NotNull
    DialogFactory getFilterView();
}
