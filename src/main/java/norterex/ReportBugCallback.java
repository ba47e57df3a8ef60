/*
 * Callback for the address dialog. It stores the normalized answer through saveComments, then
 * sends the report with the raw answer. The field named address holds the report body, and sending
 * happens regardless of the result code.
 */
package norterex;

class ReportBugCallback implements DialogOption {
    final ReportBugAction owner;
    final AddressDialog dialog;
    final String address;

    ReportBugCallback(final ReportBugAction owner, final AddressDialog dialog, final String address) {
        this.owner = owner;
        this.dialog = dialog;
        this.address = address;
    }

    @Override
    public void onResult(final int result) {
        final String answer = dialog.getAddress();
        owner.owner.saveComments(Strings.normalize(answer));
        owner.sendReport(answer, address);
    }
}
