/*
 * Base for log actions that act on a CommitListModel2: it passes the model to AbstractRevFilter
 * and rejects a null model with IllegalArgumentException.
 */
package norterex;

public abstract class ActionBase<T extends Ancestor>
        extends AbstractRevFilter
{
    protected ActionBase(final CommitListModel2 model)
    {
        super(model);

        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
