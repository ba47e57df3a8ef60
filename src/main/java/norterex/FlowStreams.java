/*
 * Holds fixed in-memory stdout, stderr and stdin buffers and hands them out as a StreamProvider,
 * so the output of a git run can be read back from the byte arrays after it ends.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class FlowStreams implements StreamProvider {
   final ByteArrayOutputStream out;
   final ByteArrayOutputStream err;
   final ByteArrayInputStream in;

   FlowStreams(ByteArrayOutputStream out, ByteArrayOutputStream err, ByteArrayInputStream in) {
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
