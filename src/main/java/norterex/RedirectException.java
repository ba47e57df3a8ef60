/*
 * Tells fetchDocument to retry, holding the target URL, or null to retry the same address over
 * plain HTTP.
 */
package norterex;

import java.io.IOException;

final class RedirectException extends IOException {

    final String redirectUrl;

    RedirectException(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
