/*
 * Dismissable warning notification that is published when the known_hosts file cannot be read. It
 * keeps the file and the IOException and renders them as one short message with the formatted
 * absolute path and the exception's message.
 */
package com.miratra.dvcs.transport.ssh;

import com.miratra.core.gui.MarkdownWriter;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import norterex.Notification;
import norterex.NotificationHandle;
import norterex.PathUtil;
import norterex.NotificationKind;

class KnownHostsReadErrorNotification extends Notification {
    final File file;
    final IOException readError;
    final SshTransportImpl owner;

    KnownHostsReadErrorNotification(
            SshTransportImpl owner,
            String key,
            String otherSide,
            String description,
            NotificationKind kind,
            NotificationHandle actionDescription,
            boolean dismissable,
            File file,
            IOException readError
    ) {
        super(key, otherSide, description, kind, actionDescription, dismissable);

        this.owner = owner;
        this.file = file;
        this.readError = readError;
    }

    @Override
    public void createView(@NotNull MarkdownWriter writer) {
        // Writes one sentence in three pieces, "The file <formatted path> could not be read.
        // Cause: <message>"; if getMessage returns null, the word null appears in the text.
        writer.write("The file ");
        writer.write(PathUtil.getInstance().formatPath(file.getAbsolutePath()));
        writer.write(" could not be read. Cause: " + readError.getMessage());
    }
}
