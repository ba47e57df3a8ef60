/*
 * The three ways a flow branch can be finished; FlowOperations.finishBranch receives one of them.
 */
package norterex;

public enum FinishStrategy {
   MERGE,
   SQUASH,
   REBASE;
}
