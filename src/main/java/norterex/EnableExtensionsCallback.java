/*
 * Action passed to the enable-extensions confirm dialog. When executed, it hands the repository,
 * request, continuation and missing-extension list to runEnableExtensions, which registers the
 * enabling work.
 */
package norterex;

import java.util.List;

final class EnableExtensionsCallback extends AbstractAction {
    final HgRepository repository;
    final ExtensionsRequest request;
    final Runnable continuation;
    final List missing;

    EnableExtensionsCallback(HgRepository hgrepository, ExtensionsRequest extensionsrequest, Runnable runnable, List list) {
        super();
        repository = hgrepository;
        request = extensionsrequest;
        continuation = runnable;
        missing = list;
    }

    @Override
    protected void execute() {
        ExtensionAwareAction.runEnableExtensions(repository, request, continuation, missing);
    }
}
