/*
 * Pairs loaded text with a RevisionBase and forwards every RevisionBase call to it, so reading,
 * writing and encoding info all follow the encoding the text was loaded with. The text itself
 * never changes after construction.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded text of one side of a comparison, with the encoding it was read in; that encoding
 * also writes the text back when the side is edited.
 */
public final class TextDocument implements RevisionBase {

  @Nullable
  private final String text;
  @NotNull
  private final RevisionBase encoding;

  /**
   * @param text null where the side could not be read as text
   */
  public TextDocument(@Nullable String text, @NotNull RevisionBase encoding) {
    this.text = text;
    this.encoding = encoding;
  }

  @Nullable
  public String getText() {
    return text;
  }

  @Override
  @NotNull
  public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
    return encoding.openReader(supplier);
  }

  @Override
  @NotNull
  public Writer openWriter(@NotNull OutputStream stream) throws IOException {
    return encoding.openWriter(stream);
  }

  @Override
  public EncodingInfo getEncodingInfo() {
    return encoding.getEncodingInfo();
  }
}
