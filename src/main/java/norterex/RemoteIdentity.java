/*
 * Read-only view of a remote as a name and a URL string.
 */
package norterex;

public interface RemoteIdentity {
	public String getName();
	
	public String getUrl();
}
