/*
 * Resolves where the system ssh files live from the user home that ConfigReader holds; the path is
 * built without checking that it exists.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import norterex.ConfigReader;

/**
 * Where the system's ssh keeps its files.
 */
public final class SshPaths {

    private SshPaths() {
    }

    /**
     * The user's ~/.ssh directory.
     */
    @NotNull
    public static File getSshDirectory() {
        return new File(ConfigReader.userHome, ".ssh");
    }
}
