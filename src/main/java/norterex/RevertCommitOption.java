/*
 * Revert-and-commit option, enabled only when the base option is enabled and the allowed flag from
 * the page constructor is true.
 */
package norterex;

class RevertCommitOption extends RevertOption {
    final boolean allowed;
    final RevertPage page;

    RevertCommitOption(RevertPage page, String label, boolean commit, boolean allowed) {
        super(page, label, commit);
        this.page = page;
        this.allowed = allowed;
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && allowed;
    }
}
