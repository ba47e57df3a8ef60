/*
 * Opens a Reader over a freshly opened stream from the supplier, decoding its bytes with the
 * encoding name given at construction.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

final class CharsetReaderFactory implements ReaderFactory {
  /**
   * Charset name handed as is to InputStreamReader; nothing here checks it.
   */
  final String encoding;

  CharsetReaderFactory(String encoding) {
    this.encoding = encoding;
  }

  @NotNull
  @Override
  public Reader openReader(@NotNull InputStreamSupplier source) throws IOException {
    // An unknown encoding name fails here with UnsupportedEncodingException, not at construction.
    return new InputStreamReader(source.openStream(), this.encoding);
  }
}
