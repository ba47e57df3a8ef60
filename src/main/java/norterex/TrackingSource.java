/*
 * Wraps a content source so that each write also reports the tracked file as modified; reads of
 * the source revision pass through.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import org.jetbrains.annotations.NotNull;

public final class TrackingSource implements ContentSource {

  private final ContentSource delegate;
  private final ChangeNotifier changeSink;
  private final RepositoryFile file;

  public TrackingSource(ContentSource delegate, ChangeNotifier changeSink, RepositoryFile file) {
    this.delegate = delegate;
    this.changeSink = changeSink;
    this.file = file;
  }

  @Override
  public ContentRevision getSource() {
    return delegate.getSource();
  }

  @Override
  public void write(@NotNull OutputStream outputStream, @NotNull WriteContext encoding) throws IOException {
    delegate.write(outputStream, encoding);
    // The event is sent only after the delegate's write returns, so a write that throws reports no
    // change.
    ChangeBatch.dispatchChanges(changeSink, new FileChangeEvent(file.getFile(), Detail.MODIFIED));
  }
}
