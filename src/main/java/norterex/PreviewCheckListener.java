/*
 * Keeps the update dialog's message in step with its checkbox. A selected box clears the message,
 * and an unselected one shows why crash footprints are required for preview builds.
 */
package norterex;

class PreviewCheckListener implements CommandListener {
	/**
	 * @see CommandListener#onCommand(CommandEvent)
	 */
	@Override
	public void onCommand(CommandEvent event) {
		// A null event fails fast.
		if ( event == null ) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		dialog.setMessage(checkbox.isSelected() ? null
				: "" + "Sending 'crash footprints' is required for preview builds, "
						+ "because their main purposes is to get as much as possible bugs reported and fixed before release.");
	}

	PreviewCheckListener(UpdateDialog2 owner, CheckBox checkbox) {
		super();
		this.dialog = owner;
		this.checkbox = checkbox;
	}

	final UpdateDialog2 dialog;
	final CheckBox checkbox;
}
