/*
 * Provider UI hooks: checking a repository URL, building a filtered page, supplying a post-clone
 * action.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * UI support for a hosting provider.
 */
public interface HostingProviderUi {
  boolean checkRepository(RemoteUrl url, ActionContext owner) throws ProcessException;

  Composite createPage(Composite parent, AccountFilter filter);

  PostCloneAction getDescriptor();
}
