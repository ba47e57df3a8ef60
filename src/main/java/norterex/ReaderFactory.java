/*
 * Turns the stream given by an InputStreamSupplier into a Reader in the factory's encoding.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a reader on the stream a supplier gives, decoding it with the factory's encoding.
 */
interface ReaderFactory {

  @NotNull
  Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException;
}
