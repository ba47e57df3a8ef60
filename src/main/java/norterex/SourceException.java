/*
 * A checked exception carrying a message and the underlying cause.
 */
package norterex;

/**
 * A source's store could not write out what was buffered.
 */
public class SourceException extends Exception
{
	public SourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
