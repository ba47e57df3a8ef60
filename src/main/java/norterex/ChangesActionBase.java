/*
 * Base for actions bound to a changes presenter: it hands the presenter to the filter base and
 * casts the stored ancestor back to it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ChangesActionBase extends AbstractRevFilter {
    protected ChangesActionBase(@NotNull ChangesPresenter presenter) {
        super(presenter);
    }

    /**
     * The presenter the action is bound to.
     */
    @NotNull
    final ChangesPresenter getPresenter() {
        return (ChangesPresenter) getAncestor();
    }

}
