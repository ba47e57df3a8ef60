package norterex;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class EncodedReaderFactory2 implements ReaderFactory {
  final String encoding;

  EncodedReaderFactory2(String encoding) {
    this.encoding = encoding;
  }

  @NotNull
  @Override
  public Reader openReader(@NotNull InputStreamSupplier source) throws FileNotFoundException, UnsupportedEncodingException {
    // An unknown encoding name fails here with UnsupportedEncodingException, not at construction.
    return new InputStreamReader(source.openStream(), this.encoding);
  }
}
