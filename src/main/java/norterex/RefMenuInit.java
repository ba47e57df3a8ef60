/*
 * A menu creator that, after its own hide handling, has the owning RefMenu reset and drop its
 * tracked providers.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

class RefMenuInit
    extends com.miratra.core.gui.MenuCreator
{
    final RefMenu owner;

    RefMenuInit(RefMenu refMenu, Shell parent, com.miratra.core.gui.MenuContributor listener)
    {
        super(parent, listener);
        this.owner = refMenu;
    }

    @Override
    protected void onMenuHidden()
    {
        super.onMenuHidden();
        owner.clearItems();
    }
}
