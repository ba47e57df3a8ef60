/*
 * Gives access to the realm string that both SVN credential types carry.
 */
package norterex;

public interface RealmAware {

	String getRealm();
}
