/*
 * Shows messages for the license dialog as modal dialogs under the owner's title and context.
 */
package norterex;

class LicenseDialogListener implements MessageListener {
    final LicenseFileDialog owner;

    LicenseDialogListener(LicenseFileDialog licenseFileDialog) {
        this.owner = licenseFileDialog;
    }

    @Override
    public void onMessage(String str, String str2, int i) {
        Dialog show;
        // Only the low two bits of the flags pick the dialog form: 0 and 1 each have their own
        // create overload, and 2 or 3 use the last one; for example 6 & 3 is 2.
        int i2 = i & 3;
        if (i2 == 0) {
            show = MessageDialog.create(this.owner.getTitle(), str, str2, null, false, this.owner.getContext());
        } else if (i2 == 1) {
            show = MessageDialog.create(this.owner.getTitle(), str, str2, false, null, this.owner.getContext());
        } else {
            show = MessageDialog.create(this.owner.getTitle(), str, str2, false, this.owner.getContext());
        }
        show.open(DialogOption.OK);
    }
}
