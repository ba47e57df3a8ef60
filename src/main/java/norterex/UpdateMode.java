/*
 * Names how an update is carried out; the constants carry no data or behaviour of their own.
 */
package norterex;

public enum UpdateMode {
	ON_DEMAND,
	FORCE,
	CLEAN;

}
