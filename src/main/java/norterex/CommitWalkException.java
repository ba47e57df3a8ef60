/*
 * Subtype of ProcessException that adds no fields or behavior of its own.
 */
package norterex;

class CommitWalkException extends ProcessException
{}
