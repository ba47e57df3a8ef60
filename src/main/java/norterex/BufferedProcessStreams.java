/*
 * Supplies the three standard streams of a process: stdout and stderr write into byte buffers that
 * the caller created and reads afterwards, and stdin is always empty.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream set with caller-owned byte buffers for stdout and stderr and an always-empty stdin.
 */
class BufferedProcessStreams implements StreamProvider {
   final ByteArrayOutputStream out;
   final ByteArrayOutputStream err;

   /**
    * The buffers are kept by reference, not copied, so whatever the process writes stays in the
    * caller's own streams.
    */
   BufferedProcessStreams(ByteArrayOutputStream out, ByteArrayOutputStream err) {
      this.out = out;
      this.err = err;
   }

   @Override
   public OutputStream getStdout() {
      return this.out;
   }

   @Override
   public OutputStream getStderr() {
      return this.err;
   }

   @Override
   public InputStream getStdin() {
      // A fresh empty stream each call, so the process reads end-of-input immediately.
      return new ByteArrayInputStream(new byte[0]);
   }
}
