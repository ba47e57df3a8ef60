/*
 * Collects every non-blank raw output token, trimmed, into a set. It then keeps each
 * ExtensionEntry.ALL member whose name appears in that set.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ExtensionFilterParser implements OutputParser {
  ExtensionFilterParser() {
  }

  @Override
  public ExtensionFilter parse(TokenReader reader)
    throws IOException {
    Set knownExtensionStrings = new HashSet();

    String token = reader.readRawToken();
    while (token != null) {
      String string = Strings.trimToNull(token);
      if (string != null) {
        knownExtensionStrings.add(string);
      }
      token = reader.readRawToken();
    }

    List extensions = new ArrayList();
    // The result follows the order of ExtensionEntry.ALL rather than the output order, and names
    // in the output that match no entry are ignored.
    for (ExtensionEntry extension : (List<ExtensionEntry>) ExtensionEntry.ALL) {
      if (knownExtensionStrings.contains(extension.getName()))
        extensions.add(extension);
    }
    return new ExtensionFilter(extensions);
  }
}
