/*
 * Lets a component expose the FileOpenSettings that decide how its files are opened.
 */
package norterex;

public interface HasOpenSettings {

    FileOpenSettings getOpenSettings();
}
