/*
 * A ref's name, its tree node and an untyped commit value.
 */
package norterex;

public interface RefModel {
    String getName();

    RefNode getNode();

    Object getCommit();
}
