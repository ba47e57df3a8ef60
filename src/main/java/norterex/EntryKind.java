/*
 * Three kinds of entry: a file, a directory or a submodule.
 */
package norterex;

enum EntryKind {
    file,
    directory,
    submodule;
}
