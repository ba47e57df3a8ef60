package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.Repository;

/**
 * Computes git blob ids for work-tree files, optionally hashing the content after line-ending
 * conversion so the id can match the stored blob. Holds one digest and one buffer, so an instance
 * must not be used from several threads at once.
 */
class BlobIdComputer {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.status.index");

  private static final byte[] BLOB_TYPE = Constants.encodedTypeString(Constants.OBJ_BLOB);
  private static final byte[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

  private final MessageDigest digest;
  private final byte[] buffer;
  private final boolean autoCrlf;
  private final Repository repository;

  /**
   * Constructor.
   * @param repository the repository 
   * @param autoCrlf whether line endings are normalized when no text mode is given
   */
  public BlobIdComputer(Repository repository, boolean autoCrlf) {
    this.repository = repository;
    this.digest = Constants.newMessageDigest();
    // The same buffer holds the reversed decimal size digits in hashStream and the read chunks.
    this.buffer = new byte[8092]; 
    this.autoCrlf = autoCrlf;
  }

  /**
   * Returns whether line endings are normalized when computing the object id
   * and no text mode is given.
   */
  public boolean isAutoCrlf() {
    return autoCrlf;
  }

  /**
   * Computes the object id of a file.
   * @param sourceFile the source file
   * @param objectId the id of the associated object in the object database
   * @param textMode the text mode
   * @param cancellable the cancellable
   * @return the object id (null if it is not possible to compute correctly)
   */
  public ObjectId computeBlobId(File sourceFile, ObjectId objectId, final TextMode textMode, Cancellable cancellable) throws IOException {
    FileInputStream inStream = new FileInputStream(sourceFile);
    try {
      final long fileLength = sourceFile.length();
      // No text mode and autoCrlf off, or text mode FALSE, hash the raw bytes.
      if ((textMode == null && !autoCrlf) || textMode == TextMode.FALSE) {
        return hashStream(inStream, fileLength, cancellable);
      }

      boolean treatAsText = (textMode == TextMode.TRUE);
      // 65536 bytes or less are read into memory once, so the binary check and the conversion need
      // no second file read.
      if (fileLength <= (1 << 16)) {
        // For small files, the binary heuristic runs on the data in memory.
        ByteBuffer rawData = org.eclipse.jgit.util.IO.readWholeStream(inStream, (int)fileLength);
        byte[] raw = rawData.array();
        int n = rawData.limit();

        // Unless forced to text, binary content or a stored blob that already contains CR keeps
        // the raw bytes.
        if (treatAsText || !(RawText.isBinary(raw, n) || hasCarriageReturn(objectId, cancellable))) {
          rawData = readAll(raw, n);
          raw = rawData.array();
          n = rawData.limit();
        }

        return hashStream(new ByteArrayInputStream(raw, 0, n), n, cancellable);
      }

      // Large files are checked by reading the file again, and are hashed unconverted on the same
      // rules as above.
      if (!treatAsText && (isBinaryFile(sourceFile) || hasCarriageReturn(objectId, cancellable))) {
        return hashStream(inStream, fileLength, cancellable);
      }

      // The filtered length is needed up front for the object header.
      InputStream sizeStream = wrapEolFilter(new FileInputStream(sourceFile));
      long size;
      try {
        size = skipAll(sizeStream);
      }
      finally {
        closeQuietly(sizeStream);
      }
      // The same filter is applied twice, once for counting and once for hashing; both must yield
      // the same length or the result is the zero id.
      return hashStream(wrapEolFilter(inStream), size, cancellable);
    }
    catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
    finally {
      closeQuietly(inStream);
    }
  }

  /**
   * Computes the object id for the contents of the specified bytes.
   * @param contents the contents
   * @param cancellable the cancellable
   * @return the object id
   */
  public ObjectId hashBytes(byte[] contents, Cancellable cancellable) throws IOException {
    return hashStream(new ByteArrayInputStream(contents), contents.length, cancellable);
  }

  /**
   * Computes the object id for the contents of a stream whose length is not known beforehand:
   * the stream is read to its end first, as the object header needs the size.
   */
  public ObjectId hashStream(InputStream stream, Cancellable cancellable) throws IOException {
    final ByteBuffer data = org.eclipse.jgit.util.IO.readWholeStream(stream, 1 << 16);
    return hashStream(new ByteArrayInputStream(data.array(), 0, data.limit()), data.limit(), cancellable);
  }

  private boolean isBinaryFile(File sourceFile) throws IOException {
    FileInputStream inStream = new FileInputStream(sourceFile);
    try {
      return RawText.isBinary(inStream);
    }
    finally {
      closeQuietly(inStream);
    }
  }

  private ByteBuffer readAll(byte[] raw, int n) throws IOException {
    return org.eclipse.jgit.util.IO.readWholeStream(wrapEolFilter(new ByteArrayInputStream(raw)), n);
  }

  /**
   * Reports whether the stored blob contains a CR byte. A missing object, an object too large to
   * load and read errors all count as no CR.
   */
  private boolean hasCarriageReturn(ObjectId objectId, Cancellable cancellable) {
    try {
      ObjectLoader loader = repository.open(objectId);
      if (loader == null) return false;

      try (ObjectStream stream = loader.openStream()) {
        for (;;) {
          int numRead = stream.read(buffer);
          if (numRead <= 0) break;
          for (int i = 0; i < numRead; ++i) {
            if (buffer[i] == '\r') return true;
          }
          // Cancellation is checked only after each full chunk.
          if (cancellable.isCancelled()) throw new CancelledException();
        }
      }
    }
    catch (LargeObjectException e) {
      LOG.debug(e);
    }
    catch (IOException e) {
      LOG.debug(e);
    }
    return false;
  }

  private InputStream wrapEolFilter(InputStream stream) {
    return new CrLfInputStream(stream);
  }

  /**
   * Counts the bytes a stream yields by skipping up to 1 MiB at a time until skip returns 0.
   */
  private long skipAll(InputStream stream) throws IOException {
    long count = 0;
    final long MAX_SIZE = 1 << 20;
    for (;;) {
      long skipped = stream.skip(MAX_SIZE);
      if (skipped <= 0) break;
      count += skipped;
    }
    return count;
  }

  /**
   * Hashes the git object header "blob <size>\0" and then the stream. For size 123 the digits are
   * written backwards into the end of the buffer as '1','2','3' and hashed from pos onward.
   */
  private ObjectId hashStream(InputStream stream, long size, Cancellable cancellable) throws IOException {
    digest.reset();
    digest.update(BLOB_TYPE);
    digest.update((byte)' ');

    long n = size;
    if (n == 0) {
      digest.update((byte)'0');
    }
    else {
      final int bufferSize = buffer.length;
      int pos = bufferSize;
      do {
        try {
          buffer[--pos] = DIGITS[(int)(n % 10)];
        }
        catch (ArrayIndexOutOfBoundsException e) {
          // Only reached if the decimal size had more digits than the buffer holds.
          throw new ObjectIdException(size + " " + n + " " + pos);
        }
        n /= 10;
      }
      while (n > 0);
      digest.update(buffer, pos, bufferSize - pos);
    }
    digest.update((byte)0);

    // n is zero here and now counts the bytes read.
    for (;;) {
      final int numRead = stream.read(buffer);
      if (numRead <= 0) break;

      digest.update(buffer, 0, numRead);
      n += numRead;
      if (cancellable.isCancelled()) throw new CancelledException();
    }
    // We couldn't read the whole stream, we cannot compute the id.
    if (n != size) return ObjectId.zeroId();

    return ObjectId.fromRaw(digest.digest());
  }

  private static void closeQuietly(InputStream stream) {
    try {
      stream.close();
    }
    catch (IOException e) {
      // Quiet
    }
    
  }
}
