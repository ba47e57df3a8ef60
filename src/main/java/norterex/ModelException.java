/*
 * Checked exception, created bare or wrapping a cause whose message it reuses.
 */
package norterex;

public class ModelException extends Exception
{
	private final String message = null;

	public ModelException()
	{
	}

	public ModelException(final Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
