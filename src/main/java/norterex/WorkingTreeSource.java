/*
 * Gives a compare view a working tree file as its content. The view reads the file through an
 * anonymous ContentRevision that takes its label, reader, writer and encoding from readRevision.
 * write saves the edited text through writeRevision's writer, so a side can be read in one
 * revision's encoding and saved in another's.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editable content of a working tree file on a compare side: read from the file at its
 * revision, and written back in the encoding of the revision to write with.
 */
public final class WorkingTreeSource implements ContentSource {

  @NotNull
  private final File file;
  @NotNull
  private final Revision2 readRevision;
  @NotNull
  private final Revision2 writeRevision;

  public WorkingTreeSource(@NotNull File file, @NotNull Revision2 readRevision, @NotNull Revision2 writeRevision) {
    this.file = file;
    this.readRevision = readRevision;
    this.writeRevision = writeRevision;
  }

  @Override
  public ContentRevision getSource() {
    // A new ContentRevision is made on every call; its source always points at the same file.
    return new ContentRevision() {
      @Nullable
      @Override
      public InputStreamSupplier getSource() {
        return FileSource.fromFile(file);
      }

      @Override
      public String getLabel() {
        return readRevision.getLabel();
      }

      @NotNull
      @Override
      public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
        return readRevision.openReader(supplier);
      }

      @NotNull
      @Override
      public Writer openWriter(@NotNull OutputStream stream) throws IOException {
        return readRevision.openWriter(stream);
      }

      @Override
      public EncodingInfo getEncodingInfo() {
        return readRevision.getEncodingInfo();
      }
    };
  }

  @Override
  public void write(@NotNull OutputStream outputStream, @NotNull WriteContext context) throws IOException {
    // The writer is flushed but not closed, so buffered text reaches the stream while closing
    // outputStream is left to the caller.
    final Writer writer = writeRevision.openWriter(outputStream);
    writer.write(context.getText());
    writer.flush();
  }
}
