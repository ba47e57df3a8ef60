/*
 * Returns the java.library.path property, read via ConfigReader, as a PrivilegedAction.
 */
package norterex;

import java.security.PrivilegedAction;

final class LibraryPathAction implements PrivilegedAction {
    public String getLibraryPath() {
        return ConfigReader.getProperty("java.library.path");
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        return getLibraryPath();
    }
}
