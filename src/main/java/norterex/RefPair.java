/*
 * Pairs a source and a destination ref name.
 */
package norterex;

public interface RefPair {
    RefName getSource();
    RefName getDestination();
}
