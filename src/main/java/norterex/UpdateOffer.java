package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The update check's answer channel for an offer shown to the user: the user either takes up an
 * info offer or skips a survey for good.
 */
public interface UpdateOffer {

    /**
     * The user acted on an info notification; hands its text back.
     */
    void accept(@NotNull String info);

    /**
     * The user skipped the survey with the given id; it is not offered again.
     */
    void skip(@NotNull String surveyId);
}
