/*
 * Owns the single SWT display and the thread that runs it, and routes work onto that thread.
 * createDisplay must run first, on the thread that will then call runEventLoop; it records that
 * thread, creates the ResourceCache and SharedData and registers cleanup for display disposal.
 * Other threads hand work over with runAsync (queued, no wait), runInSwtThread or callInSwtThread
 * (blocking), or runNowOrLater. Once disposeDisplay has cleared the display, such work is logged
 * and dropped. The class lock guards display and uiThread when they are set or read across
 * threads; methods that first check for the UI thread read display directly.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TaskBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ConfigReader;
import norterex.ConfigurationException;
import norterex.Debug;
import norterex.ExceptionHandler;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.MathUtil;
import norterex.Platform;
import norterex.Preconditions;
import norterex.RoundingUtil;
import norterex.SharedData;
import norterex.ShutdownHooks;
import norterex.Supplier;
import norterex.SupplierRunnable;

public final class SwtThreads {
    //~ Static fields/initializers .......................................................................................................................

    static ResourceCache resources;
    /**
     * Recorded by createDisplay; while it is null, isSwtThread returns false on every thread.
     */
    private static Thread uiThread;
    private static Display display;
    private static SharedData sharedData;
    /**
     * lastWarningTime and runnableCount drive the rate check in warnIfTooManyRunnables and change
     * only under the class lock.
     */
    private static long lastWarningTime;
    private static int runnableCount;

    private static SwtTaskQueue shellTracker;

    //~ Static methods ...................................................................................................................................

    public static Display createDisplay(@NotNull String appName, @Nullable String handleLoggerName) {
        // Only one display may be created.
        Preconditions.assertTrue(display == null);
        if (ConfigReader.getProperty("org.eclipse.swt.accessibility.UseIA2") == null) {
            // Both properties are set only when not configured and before the Display is
            // constructed, so an explicit setting wins.
            System.getProperties().put("org.eclipse.swt.accessibility.UseIA2", "false");
        }
        if (Platform.isLinux() && (ConfigReader.getProperty("org.eclipse.swt.internal.gtk.cairoGraphics") == null)) {
            // disable cairo unless explicitly configured
            System.getProperties().put("org.eclipse.swt.internal.gtk.cairoGraphics", "false");
        }

        Display display;

        Display.setAppName(appName);
        final boolean detectLeaks = ConfigReader.getBoolean("ui.detectLeaks", false);

        // Handle tracking is switched on only when leak detection or handle logging asks for it.
        if (!detectLeaks && (handleLoggerName == null)) {
            display = new Display();
        } else {
            final DeviceData data = new DeviceData();
            data.tracking = true;
            display = new Display(data);
            if (detectLeaks) {
                new LeakDetector().start();
            }
            if (handleLoggerName != null) {
                // Configured in seconds and turned into milliseconds; 60 seconds gives a period of
                // 60000.
                int periodInSeconds = ConfigReader.getInt("ui.handle.logger.period", 1, 60 * 60, 60);
                final int period = 1000 * periodInSeconds;
                /* do start logging of handle stats only if requested */
                display.timerExec(period, new HandleStatsLogger(display, handleLoggerName, period));
            }
        }

        // The calling thread becomes the UI thread from here on.
        synchronized(SwtThreads.class) {
            SwtThreads.uiThread = Thread.currentThread();
            SwtThreads.display = display;
        }
        // The cache must exist before DisplayCleanup can dispose it.
        resources = new ResourceCache(display);
        display.disposeExec(new DisplayCleanup());

        if (SWT.getPlatform().equals("win32")) {
            WindowsSupport.init(display);
        }

        sharedData = new SharedData();
        return display;
    }

    public static void disposeDisplay() {
        final Display display;
        // Taking and clearing the display under the lock lets only the first caller dispose it;
        // later calls return at once.
        synchronized(SwtThreads.class) {
            display = SwtThreads.display;
            SwtThreads.display = null;
            if (display == null) {
                return;
            }
        }
        // The captured display is passed on because the static is already null.
        runInDisplay(new DisplayDisposeTask(display), display);
        // Runs after the display is disposed, on the calling thread.
        ShutdownHooks.run();
    }

    public static ResourceCache getResources() {
        return resources;
    }

    public static SharedData getSharedData() {
        return sharedData;
    }

    public static void checkSwtThread() {
        if (isSwtThread()) {
            return;
        }

        // The trace is printed here as well as thrown, so a caller that catches it still leaves a
        // record.
        ConfigurationException exception = new ConfigurationException("SWT thread expected, current thread: " + Thread.currentThread());
        exception.printStackTrace();
        throw exception;
    }

    public static void checkNotSwtThread() {
        if (!isSwtThread()) {
            return;
        }

        ConfigurationException exception = new ConfigurationException("No SWT thread expected");
        exception.printStackTrace();
        throw exception;
    }

    /**
     * Blocks the caller until the runnable has run on the UI thread; on the UI thread it runs at
     * once.
     */
    public static void runInSwtThread(@NotNull Runnable runnable) {
        Display display;
        synchronized(SwtThreads.class) {
            display = SwtThreads.display;
        }
        runInDisplay(runnable, display);
    }

    public static void runNowOrLater(@NotNull final Runnable runnable) {
        // Inline on the UI thread, otherwise queued without waiting.
        if (isSwtThread()) {
            runnable.run();
        } else {
            runAsync(runnable);
        }
    }

    /**
     * Always queues, even when called on the UI thread, so the runnable runs after the current
     * event.
     */
    public static void runAsync(@NotNull Runnable runnable) {
        final Display display;
        synchronized(SwtThreads.class) {
            display = SwtThreads.display;
        }
        // After disposeDisplay, or before createDisplay, work is dropped with a warning; in debug
        // mode the warning carries the caller's stack.
        if (display == null) {
            if (Debug.enabled) {
                getLogger().warn("runnable ignored", new Throwable());
            } else {
                getLogger().warn("runnable ignored - later");
            }
            return;
        }

        warnIfTooManyRunnables();

        // Created here, in the calling thread, so a failure in the UI thread is reported against
        // the stack that queued it.
        final ConfigurationException exception = new ConfigurationException();
        display.asyncExec(new ExceptionWrappingRunnable(runnable, exception));
    }

    public static Object callInSwtThread(@NotNull Supplier supplier) {
        if (isSwtThread()) {
            return supplier.get();
        }
        // The wrapper holds the supplier's result; since runInSwtThread blocks, the result is set
        // once it returns, unless no display exists and the supplier never ran.
        final SupplierRunnable supplierWrapper = new SupplierRunnable(supplier);
        runInSwtThread(supplierWrapper);
        return supplierWrapper.getResult();
    }

    public static void scheduleTimer(int delayMillis, @NotNull Runnable runnable) {
        // Throws off the UI thread, so display is read without the lock.
        checkSwtThread();
        if (display == null) {
            if (Debug.enabled) {
                getLogger().warn("runnable ignored", new Throwable());
            } else {
                getLogger().warn("runnable ignored - timer");
            }
            return;
        }

        display.timerExec(delayMillis, runnable);
    }

    public static synchronized boolean isSwtThread() {
        // A thread is the SWT thread only once createDisplay has recorded it.
        return (uiThread != null) && (uiThread == Thread.currentThread());
    }

    public static boolean isUiThread(@NotNull Thread thread) {
        try {
            // Display.getDefault().getThread(), looked up reflectively
            final Class<?> displayClass = Class.forName("org.eclipse.swt.widgets.Display");
            // Goes through reflection and compares against the default display's thread, not the
            // recorded uiThread; any failure is logged and counts as false.
            final Object displayInstance = displayClass.getDeclaredMethod("getDefault").invoke(null);
            final Object displayThread = displayClass.getDeclaredMethod("getThread").invoke(displayInstance);
            return displayThread == thread;
        } catch (Exception e) {
            SwtThreads.getLogger().warn("Could not determine UI thread using reflection", e);
            return false;
        }
    }

    public static void touch() {
    }

    public static void runEventLoop() {
        // Needs createDisplay to have run on this same thread; the display is read once and the
        // loop ends when it is disposed.
        final Display display = SwtThreads.display;
        while (!display.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    // No pending event: sleep until the next one arrives instead of spinning.
                    display.sleep();
                }
            } catch (Throwable t) {
                // Any throwable from a dispatched event is passed to the handler so the loop keeps
                // running.
                ExceptionHandler.handle(t);
            }
        }
    }

    public static void beep() {
        checkSwtThread();
        if (display == null) {
            return;
        }

        display.beep();
    }

    public static void addShellObserver(@NotNull com.miratra.common.gui.ShellObserver observer) {
        checkSwtThread();

        // The tracker is created lazily on the first observer, on the UI thread.
        if (shellTracker == null) {
            shellTracker = new SwtTaskQueue(display);
        }

        shellTracker.add(observer);
    }

    public static RGB blendColors(Color c1, Color c2, double part) {
        // part is clamped to 0..1: 0 gives c1 and 1 gives c2. Example: red 200 and 100 with part
        // 0.25 give 200*0.75 + 100*0.25 = 175.
        final double clamped = MathUtil.clamp(0.0d, part, 1.0d);
        int r = MathUtil.clamp(0, RoundingUtil.round((c1.getRed() * (1.0d - clamped)) + (c2.getRed() * clamped)), 255);
        int g = MathUtil.clamp(0, RoundingUtil.round((c1.getGreen() * (1.0d - clamped)) + (c2.getGreen() * clamped)), 255);
        int b = MathUtil.clamp(0, RoundingUtil.round((c1.getBlue() * (1.0d - clamped)) + (c2.getBlue() * clamped)), 255);
        return new RGB(r, g, b);
    }

    public static synchronized TaskBar getSystemTaskBar() {
        // No display yet, or already disposed: no taskbar.
        if (display == null) {
            return null;
        }
        try {
            return display.getSystemTaskBar();
        } catch (SWTError e) {
            // Only SWT.ERROR_NO_HANDLES is logged and turned into null; every other code is rethrown.
            if (e.code == SWT.ERROR_NO_HANDLES) {
                getLogger().warn("Could not get system taskbar - ignored", e);
                return null;
            } else {
                throw e;
            }
        }
    }

    public static Cursor getSystemCursor(int id) {
        checkSwtThread();

        // System cursors belong to the display; null when there is none.
        return (display != null) ? display.getSystemCursor(id) : null;
    }

    private static void runInDisplay(@NotNull Runnable runnable, Display display) {
        // On the UI thread the runnable runs inline; calling syncExec from there is not needed.
        if (isSwtThread()) {
            runnable.run();
            return;
        }
        if (display == null) {
            if (Debug.enabled) {
                getLogger().warn("runnable ignored", new Throwable());
            } else {
                getLogger().warn("runnable ignored - thread");
            }
            return;
        }
        warnIfTooManyRunnables();

        // Taken before syncExec so TimedSyncRunnable can measure how long this thread waited.
        final long startTime = System.currentTimeMillis();
        final ConfigurationException exception = new ConfigurationException();
        display.syncExec(new TimedSyncRunnable(startTime, runnable, exception));
    }

    static Logger2 getLogger() {
        return LoggerFactory.getLogger("q.swt");
    }

    private static void warnIfTooManyRunnables() {
        final Logger2 logger = getLogger();
        // The rate check runs only when debug logging is on.
        if (!logger.isDebugEnabled()) {
            return;
        }
        final long now;
        final long dt;
        final int count;
        synchronized(SwtThreads.class) {
            now = System.currentTimeMillis();
            dt = now - lastWarningTime;
            // Calls within one second of the last check are only counted.
            if (dt < 1000L) {
                runnableCount++;
                return;
            }
            lastWarningTime = now;
            count = runnableCount;
            // Example: with runnableCount at 250 and dt 1200 ms the rate is about 208 per second,
            // which reaches 100, so a debug message is logged outside the lock.
            final double rate = count * 1000.0 / dt;
            if (rate < 100.0) {
                return;
            }
        }

        logger.debug("a lot of SWT runnables scheduled: " + count + " within " + dt + "ms", new Throwable());
    }
}
