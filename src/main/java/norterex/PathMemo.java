/*
 * Plain package-private fields, read and written directly by their users, without locking.
 */
package norterex;

/**
 * One-entry memo of the path filter's last answer during a status scan: the last path asked for
 * and whether it was included, null before the first query.
 */
final class PathMemo {
    FilePath lastPath;
    Boolean lastResult;
}
