/*
 * The constants carry no fields or behaviour, so any use of their ordinals depends on this
 * declaration order.
 */
package norterex;

/**
 * What the status scan does after visiting a directory: nothing more for an empty one, report
 * its files, or scan its immediate children too.
 */
enum VisitAction {
    EMPTY,
    FILES,
    IMMEDIATES_INTENDED
}
