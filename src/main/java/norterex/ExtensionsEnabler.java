/*
 * Task that opens a session for the repository, adds a user-configuration entry in the extensions
 * section for each missing extension, and then closes the session. It returns a result handler
 * whose run invokes the stored continuation.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class ExtensionsEnabler implements ViewPageMarker {
    final HgRepository repository;
    final List extensions;
    final Runnable continuation;

    ExtensionsEnabler(HgRepository hgRepository, List list, Runnable runnable) {
        repository = hgRepository;
        extensions = list;
        continuation = runnable;
    }

    public ActionHandler enableExtensions(@NotNull HgSessionFactory sessionFactory, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
        HgSession session = sessionFactory.createSession(repository);
        try {
            HgExecutor env = session.getEnvironment();
            Iterator iterator = extensions.iterator();
            while (iterator.hasNext()) {
                ExtensionEntry extension = (ExtensionEntry) iterator.next();
                // Each key has the form hgext.<name> with an empty value, which Mercurial's
                // configuration treats as enabling that bundled extension.
                env.setUserConfig("extensions", (new StringBuilder()).append("hgext.").append(extension.getName()).toString(), "", null);
            }
        } finally {
            // The session is closed in finally, so it is released even if a write throws a
            // ProcessException. In that case no result is returned and the continuation never
            // runs.
            session.close();
        }
        return new ExtensionsEnablerResult(this);
    }

    @Override
    public ActionHandler run(Object o, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        return enableExtensions((HgSessionFactory) o, flags, cancelToken, actionContext);
    }
}
