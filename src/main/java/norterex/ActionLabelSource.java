/*
 * Four getters, one for each action: stage or discard, applied either to inner lines or to a whole
 * hunk.
 */
package norterex;

/**
 * Labels of the stage and discard actions of a diff view; a null label hides the action.
 */
public interface ActionLabelSource {
  String getStageInnerLineLabel();

  String getStageHunkLabel();

  String getDiscardInnerLineLabel();

  String getDiscardHunkLabel();
}
