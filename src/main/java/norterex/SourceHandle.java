/*
 * Its only operation is flush, which may fail with SourceException.
 */
package norterex;

/**
 * The store behind an indexed source, which writes out what the source has buffered.
 */
public interface SourceHandle
{
	void flush() throws SourceException;
}
