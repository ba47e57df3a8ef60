/*
 * Re-runs the dialog's validation both when invoked as a callback and on each table refresh, so
 * the not-pushed warning tracks the current selection.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class DialogChangeListener implements Callback, ChangeListener<Object>
{
    final CherryPickDialog dialog;

    DialogChangeListener( final CherryPickDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.validateAndStart();
    }

    @Override
    public void onRefresh( final Object value )
    {
        run();
    }
}
