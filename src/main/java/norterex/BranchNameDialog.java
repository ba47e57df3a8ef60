/*
 * Rename prompt for a branch name. It rejects a null old name, or a new name equal to the old one,
 * with InvalidFileException. Any other name goes to the stored ViewContext for a format check and
 * an existence check.
 */
package norterex;

final class BranchNameDialog extends RenameDialog2 {

	public BranchNameDialog(final String branch, final ViewContext pathProvider, final String title, final String message, final ActionContext parentInput) {
		super(branch, BranchMessages.getBranchLabel(), title, message, parentInput);

		if (parentInput == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}

		context = pathProvider;
	}

	// Overrides

	@Override
	protected void performRename(final String newName, final String oldName) throws InvalidFileException {
		if (newName == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// A null old name and an unchanged name both count as invalid input. Otherwise the format
		// check runs before the existence check, so a badly formed name fails first even if it
		// also exists.
		if (oldName != null && !ObjectUtil.equal((Object) oldName, (Object) newName)) {
			context.checkFormat(newName);
			context.checkNotExists(newName);
		} else {
			throw new InvalidFileException();
		}
	}

	/* Members */

	private final ViewContext context;
}
