/*
 * Runs "git rerere clear" through runSimple, discarding git's recorded conflict resolutions, with
 * output sent to the listener.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class RerereCommand extends GitPathOperation {

    public RerereCommand(@NotNull final RepositoryFileMapper fileMapper,
                         @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    public void clearRerere(final OutputListener listener) throws ProcessException {
        runSimple(
                "rerere",
                Collections.singletonList("clear"),
                listener
        );
    }

}
