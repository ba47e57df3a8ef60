/*
 * Turns command output read from a TokenReader into runForResult's result.
 */
package norterex;

import java.io.IOException;

public interface OutputParser
{
    Object parse(TokenReader reader) throws IOException;
}
