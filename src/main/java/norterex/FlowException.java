/*
 * ProcessException subtype whose constructor passes its error and details text straight to the
 * parent.
 */
package norterex;

public class FlowException extends ProcessException {
   public FlowException(String error, String details) {
      super(error, details);
   }
}
