/*
 * Contract for a persistable remote with a URL, a renamable name, a transport switch and a
 * password store.
 */
package norterex;

public interface RemoteConfig2 extends Persistable{
	public String getUrl();
	
	public String getName();
	
	public void setName(String name);
	
	public boolean isTransportEnabled();
	
	public PasswordStore getConfig();
}
