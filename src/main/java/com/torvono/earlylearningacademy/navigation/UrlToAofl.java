package com.torvono.earlylearningacademy.navigation;

/**
 * The app's own links: aofl://domain/package path/ClassName?arguments.
 */
public class UrlToAofl {
    public static final String AOFL_SCHEME = "aofl";

    public static boolean isAoflUri(String url) {
        // Case-sensitive prefix; null is never an app link.
        return url != null && url.startsWith(AOFL_SCHEME + "://");
    }
}
