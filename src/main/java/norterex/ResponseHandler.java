/*
 * Abstract callback receiving JSON objects via handle; getPageLimit defaults to Integer.MAX_VALUE,
 * reset does nothing.
 */
package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

public abstract class ResponseHandler {
   public int getPageLimit() {
      return Integer.MAX_VALUE;
   }

   public abstract void handle(JSONObject json) throws IOException;

   public void reset() {
   }
}
