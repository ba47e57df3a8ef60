/*
 * Forwards radio-group selection changes to FinishFeatureDialog so its message panel's enabled
 * state follows the rebase choice.
 */
package norterex;

import com.miratra.core.gui.RadioGroupListener;

class FinishFeatureListener implements RadioGroupListener
{
  final FinishFeatureDialog finishFeature;

  FinishFeatureListener(final FinishFeatureDialog finishFeature)
  {
    this.finishFeature = finishFeature;
  }

  @Override
  public void selectionChanged()
  {
    finishFeature.refreshRebaseDependents();
  }
}
