package norterex;

/**
 * Holds credentials for authentication
 */
public interface CredentialsHolder {

	/**
	 * Returns the user name for authentication
	 */
	String getUsername();
	
	/**
	 * Returns the password for authentication
	 */
	String getPassword();

	/**
	 * Returns the key path for authentication
	 */
	String getKeyPath();
	
	/**
	 * Clears all data from this instance
	 */
	void clear();
	
}
