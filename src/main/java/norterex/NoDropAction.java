/*
 * Placeholder item that explains why a drop cannot happen. isVisible is false, the tooltip is
 * empty, and run does nothing. DropExecutor shows its title as the reason when it is the only
 * item, and DropChoiceDialog lists it as a disabled choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Dummy action to explain drop possibilities.
 */
class NoDropAction
    implements ItemDescriptor
{
    private final String title;
    private final String message;

    public NoDropAction(@NotNull String title, @NotNull String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    @NotNull
    public final String getName() {
        return title;
    }

    @Override
    @NotNull
    public final String getTitle() {
        return message;
    }

    @Override
    @NotNull
    public String getTooltip() {
        return "";
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public final void run() {
    }
}
