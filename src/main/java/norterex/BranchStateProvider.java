/*
 * Adapts an OwnerPanel to FileSetProvider by handing out the branch state held in the panel's
 * branchHolder, read again on every call rather than cached.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchStateProvider implements FileSetProvider {
    final OwnerPanel owner;

    BranchStateProvider(OwnerPanel owner) {
        this.owner = owner;
    }

    @Override
    @NotNull
    public BranchState2 getValue() {
        // Returns the owner's current branch state. A missing state throws IllegalStateException
        // rather than returning null.
        BranchState2 state = owner.branchHolder.getBranchState();
        if (state == null) {
            // The message has no format specifiers, so String.format returns it unchanged.
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return state;
    }
}
