/*
 * Contract for objects that report a name and a RevisionId.
 */
package norterex;

public interface Described {

  String getName();

  RevisionId getDetails();

}
