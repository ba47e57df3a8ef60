/*
 * Immutable holder of five non-null strings describing a survey.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A survey that the update check offers: its id, the title and description of its notification,
 * the text of its vote link and the address of its page.
 */
public final class Survey {
    @NotNull
    private final String id;
    @NotNull
    private final String title;
    @NotNull
    private final String text;
    @NotNull
    private final String description;
    @NotNull
    private final String url;

    /**
     * The parameter order is id, title, text, description, url; text and description are easy to
     * swap, because both are plain strings.
     */
    public Survey(@NotNull String id, @NotNull String title, @NotNull String text, @NotNull String description, @NotNull String url) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.description = description;
        this.url = url;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    @NotNull
    public String getUrl() {
        return url;
    }
}
