/*
 * Supplies the name used as the remote subsection key in config.
 */
package norterex;

public interface RemoteIdentity2 {

  public String getName();

}
