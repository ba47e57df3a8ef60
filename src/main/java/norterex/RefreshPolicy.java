package norterex;

/**
 * How a local refresh of changed paths is asked for; it rides along with the refresher's request
 * to the scan.
 */
public enum RefreshPolicy {
	/**
	 * The refresh that the watcher's tasks ask for.
	 */
	DEFAULT
}
