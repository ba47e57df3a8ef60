/*
 * ModelException that wraps the ProcessCancelledException which stopped the update.
 */
package norterex;

/**
 * A model update that stopped because its command was cancelled.
 */
public class ModelCancelledException extends ModelException
{
	public ModelCancelledException(final ProcessCancelledException cause)
	{
		super(cause);
	}
}
