/*
 * Registered through disposeExec; frees every cached resource and clears the static, so
 * getResources returns null afterwards.
 */
package com.miratra.core.gui;

final class DisplayCleanup implements Runnable {
    public void run() {
        SwtThreads.resources.disposeAll();
        SwtThreads.resources = null;
    }
}
