/*
 * Wraps JNA's Advapi32Util to read string values under HKEY_LOCAL_MACHINE, turning absent values
 * and Win32 errors into null.
 */
package norterex;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads string values of the Windows registry below HKEY_LOCAL_MACHINE.
 */
final class WindowsRegistry {

    private WindowsRegistry() {
    }

    /**
     * Whether this system has a registry to read, which only Windows has.
     */
    static boolean isAvailable() {
        // Advapi32Util calls into a Windows system library, so readValue is only of use where this
        // returns true.
        return com.sun.jna.Platform.isWindows();
    }

    /**
     * The string value called name under key, or null when the key or the value does not exist.
     */
    @Nullable
    static String readValue(@NotNull String key, @NotNull String name) {
        try {
            if (!Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE, key, name)) {
                return null;
            }
            return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, name);
        } catch (Win32Exception e) {
            return null;
        }
    }
}
