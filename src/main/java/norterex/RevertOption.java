/*
 * Action item that, when run, starts a revert on its page with the stored commit flag.
 */
package norterex;

class RevertOption extends ActionItem {
    final RevertPage page;

    private final boolean commit;

    RevertOption(RevertPage page, String label, boolean commit) {
        this.page = page;
        this.commit = commit;
        setText(label);
    }

    @Override
    protected void execute() {
        page.startRevert(commit);
    }
}
