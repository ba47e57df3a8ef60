package norterex;

/**
 * Forwards text changes to the owner's field, or buffers them while it is still null.
 */
class ForceTextListener extends OptionTextListener {

    final ForceTextOption owner;

    ForceTextListener(ForceTextOption owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void textChanged(String text) {
        // Keep the text until the field has been created
        if (owner.textField == null) {
            // createControl later seeds the new field from this buffered value.
            owner.pendingText = text;
        } else {
            owner.textField.setText(text);
        }
    }
}
