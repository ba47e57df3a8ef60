/*
 * ActionPair that also exposes a ResultHandler through getLocation.
 */
package norterex;

public interface LocationProvider extends ActionPair {

	ResultHandler getLocation();
}
