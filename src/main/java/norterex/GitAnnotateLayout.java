/*
 * Presents the gitAnnotateLayout field of a UiSettings2 as a layout source. get and set work on
 * that field directly, so this adapter holds no copy, and its actions come from the settings'
 * filter view.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

class GitAnnotateLayout
    extends LayoutBase
{
    @NotNull
    final UiSettings2 settings;

    GitAnnotateLayout(final UiSettings2 settings)
    {
        this.settings = settings;
    }

    @Override
    public String getLayout()
    {
        return settings.gitAnnotateLayout;
    }

    @Override
    public void setLayout(@NotNull final String layout)
    {
        settings.gitAnnotateLayout = layout;
    }

    @NotNull
    @Override
    public DialogFactory getActions()
    {
        return settings.getFilterView();
    }
}
