/*
 * Merge option that is enabled only when the base option is enabled and the constructor's allowed
 * flag is true.
 */
package norterex;

class MergeCommitOption extends MergeOption {
    final MergePage page;
    final boolean allowed;

    MergeCommitOption(MergePage page, String label, boolean commit, boolean allowed) {
        super(page, label, commit);
        this.page = page;
        this.allowed = allowed;
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && allowed;
    }
}
