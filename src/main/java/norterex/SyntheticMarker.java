/*
 * Empty class, used as the extra parameter type of CommitRowColors' package-private constructor.
 */
package norterex;

class SyntheticMarker {
}
