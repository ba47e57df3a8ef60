/*
 * Forwards each non-null batch of rows to the SWT thread asynchronously, wrapped in a
 * PullRequestsPoster that hands it to the owning refresher's comment manager.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullRequestListenerAdapter implements PullRequestListener {
  final BitbucketProjectRefresher owner;

  PullRequestListenerAdapter(BitbucketProjectRefresher trigger) {
    this.owner = trigger;
  }

  @Override
  public void onPullRequests(@NotNull List pullRequests) {
    if (pullRequests == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    SwtThreads.runAsync(new PullRequestsPoster(this, pullRequests));
  }
}
