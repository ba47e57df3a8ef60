/*
 * Binds a link panel's option to its topic, the setting name it is stored under and the control
 * that shows it; all four values are fixed at construction and read directly by package code.
 */
package norterex;

import com.miratra.core.gui.LinkOption;
import com.miratra.core.gui.OptionControl;
import org.jetbrains.annotations.NotNull;

/**
 * The option of a link panel for one topic, kept under its setting name and shown by its control.
 */
final class LinkOptionItem implements LinkOption {
    final AbstractLinkPanel owner;
    final String topic;
    final String settingName;
    final OptionControl control;

    LinkOptionItem(@NotNull AbstractLinkPanel owner, @NotNull String topic, @NotNull String settingName, @NotNull OptionControl control) {
        this.owner = owner;
        this.topic = topic;
        this.settingName = settingName;
        this.control = control;
    }
}
