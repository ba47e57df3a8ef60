/*
 * Column titled "State" that shows and sorts FileChange rows by the FileStatusType of their file
 * state. getText and compare accept Object and cast to FileChange before delegating to the typed
 * methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StateColumn extends ItemRendererBase {

        public StateColumn() {
            super("State");
        }

        public String getText(@NotNull FileChange state) {
            if (state == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
            // A change whose state has no type shows no text.
            FileStatusType status = stateOf(state);
            if (status == null) {
                return null;
            }

            return status.toString();
        }

        public int compareStates(@NotNull FileChange left, @NotNull FileChange right, boolean ascending) {
            if (left == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
            if (right == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
            }

            FileStatusType leftStatus = stateOf(left);
            FileStatusType rightStatus = stateOf(right);

            // The negated compareNullable result decides first; when one or both types are null it
            // stands alone.
            int order = -ObjectUtil.compareNullable(leftStatus, rightStatus);

            // A tie with both types present is broken by ordinal, and applyOrder then applies the
            // ascending flag to whichever result stands.
            if (order == 0 && leftStatus != null && rightStatus != null) {
                // Sort by ordinals
                order = ObjectUtil.compare(leftStatus.getOrdinal(), rightStatus.getOrdinal());
            }
            return ObjectUtil.applyOrder(order, ascending);
        }

        private FileStatusType stateOf(@NotNull FileChange state) {
            if (state == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
            return state.getFileState().getType();
        }

        @Override
        public String getText(Object state) {
            return getText((FileChange) state);
        }

        @Override
        public int compare(Object left, Object right, boolean ascending) {
            return compareStates((FileChange) left, (FileChange) right, ascending);
        }
    }
