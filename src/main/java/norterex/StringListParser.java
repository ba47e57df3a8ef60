/*
 * Turns command output into a list of trimmed tokens. It stops at the end of input or at the first
 * blank token.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class StringListParser implements OutputParser {
  StringListParser() {
  }

  @Override
  public List parse(TokenReader reader)
    throws IOException {
    List list = new ArrayList();
    String token;
    // The first token is read with readToken and each later one with readRawToken.
    for (token = reader.readToken(); token != null; token = reader.readRawToken()) {
      String entry = Strings.trimToNull(token);
      if (entry == null)
        break;
      list.add(entry);
    }

    return list;
  }
}
