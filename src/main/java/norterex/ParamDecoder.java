/*
 * Stateless helper whose private constructor leaves decode as its only use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a parameter line of the command server's protocol, where an empty value is sent as a
 * single blank because an empty line ends the parameters.
 */
final class ParamDecoder {
   private ParamDecoder() {
   }

   @NotNull
   static String decode(@NotNull String line) {
      // Only exactly one blank maps to empty; two blanks or an empty line come back unchanged.
      return " ".equals(line) ? "" : line;
   }
}
