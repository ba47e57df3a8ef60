package norterex;

/**
 * Revalidates the selection whenever the chooser model changes.
 */
class DialogChangeListener implements Callback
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
}
