/*
 * Handles the force-push confirmation answer: any result other than id 2 unchecks the force box
 * again.
 */
package norterex;

class ForcePushAnswerListener implements DialogOption {
    final ForcePushConfirmListener parent;

    ForcePushAnswerListener(final ForcePushConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(final int id) {
        if (id != 2) {
            parent.forceBox.setSelected(false);
        }
    }
}
