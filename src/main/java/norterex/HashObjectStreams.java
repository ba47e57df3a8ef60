/*
 * Supplies the given stdout and stderr buffers and a caller's input stream as a StreamProvider.
 * Unlike FlowStreams, stdin can be any InputStream, so arbitrary content can be piped into the
 * process.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class HashObjectStreams implements StreamProvider {
   final ByteArrayOutputStream out;
   final ByteArrayOutputStream err;
   final InputStream in;

   HashObjectStreams(ByteArrayOutputStream out, ByteArrayOutputStream err, InputStream in) {
      this.out = out;
      this.err = err;
      this.in = in;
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
      return this.in;
   }
}
