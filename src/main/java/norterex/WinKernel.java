/*
 * Extends the JNA Kernel32 binding without adding any methods.
 */
package norterex;

import com.sun.jna.platform.win32.Kernel32;

public interface WinKernel extends Kernel32 {
}
