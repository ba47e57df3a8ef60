/*
 * The three report operations ReportEntry replays onto an SVN reporter.
 */
package norterex;

enum ReportAction {
    SET_PATH,
    LINK_PATH,
    DELETE_PATH
}
