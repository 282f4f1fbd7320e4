package com.calrenor.nurse.goldnurse.util;

/**
 * Wraps an HTML fragment so that it fits a phone-wide WebView.
 */
public class HtmlFormat {

    /** Adds a viewport and scales every image to the screen width. */
    public static String getNewContent(String html) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;width:100%;height:auto;}</style>"
                + "</head><body>" + html + "</body></html>";
    }
}
