/*
 * Holds one HTTP reply: the parsed body, which may be null, and its header map.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApiResponse {
   @Nullable
   public final Object body;
   @NotNull
   public final Map headers;

   ApiResponse(@Nullable Object body, Map headers) {
      this.body = body;
      this.headers = headers;
   }
}
