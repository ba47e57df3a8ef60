/*
 * A dialog button action that passes its fixed drop-stash flag to the owning panel, which records
 * the choice and closes the dialog.
 */
package norterex;

class ApplyStashOption extends ActionItem {
    private final boolean dropStash;
    final ApplyStashOptionsPanel owner;

    public ApplyStashOption(ApplyStashOptionsPanel owner, String text, boolean dropStash) {
        super();
        this.owner = owner;
        this.dropStash = dropStash;
        this.setText(text);
    }

    @Override
    protected void execute() {
        this.owner.onOptionChanged(this.dropStash);
    }
}
