/*
 * The three transport kinds a remote can use.
 */
package norterex;

public enum TransportProtocol {
	HTTPS,
	SSH,
	GIT
}
