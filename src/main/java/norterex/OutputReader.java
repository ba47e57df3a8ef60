/*
 * Consumes command output from a TokenReader for run, which returns no result.
 */
package norterex;

import java.io.IOException;

public interface OutputReader
{
    void readOutput(TokenReader reader) throws IOException, ProcessException;
}
