package norterex;

/**
 * One line of an ignore file (.gitignore): the whole line, trimmed, is the path pattern.
 */
final class IgnoreRule extends Rule {
}
