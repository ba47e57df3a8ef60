/*
 * Splits a dialog's integer result between two abstract callbacks that subclasses fill in.
 */
package norterex;

/**
 * Listener of a question with two answers: the first button runs {@link #onFirst()}, the second
 * {@link #onSecond()}; a cancelled or closed dialog runs neither.
 */
public abstract class ChoiceListener implements DialogOption {

    @Override
    public void onResult(int result) {
        // OK counts as the first answer, so a dialog with only an OK button still reaches onFirst.
        // Any code other than these three is ignored.
        if (result == Dialogs.OK || result == Dialogs.FIRST) {
            onFirst();
        } else if (result == Dialogs.SECOND) {
            onSecond();
        }
    }

    protected abstract void onFirst();

    protected abstract void onSecond();
}
