/*
 * The kind is FILE only when the first token is exactly "file"; any other token, or none, gives
 * OTHER.
 */
package norterex;

import java.io.IOException;

final class FileKindParser implements OutputParser {
  FileKindParser() {
  }

  @Override
  public FileKind parse(TokenReader reader)
    throws IOException {
    if ("file".equals(reader.readToken()))
      return FileKind.FILE;
    return FileKind.OTHER;
  }
}
