/*
 * Adapts Config3.parse to the OutputParser interface for command output.
 */
package norterex;

import java.io.IOException;

final class ConfigParser
    implements OutputParser {

  @Override
  public Config3 parse(TokenReader reader)
      throws IOException {

    return Config3.parse(reader);
  }
}
