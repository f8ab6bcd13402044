package com.uzmap.pkg.common.util;

/**
 * Text checks shared by the engine.
 */
public final class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * A path from the file system root ("/sdcard/a.png") or a URL with a scheme ("file:///a.png");
     * "img/a.png" is relative.
     */
    public static boolean isAbsolute(String path) {
        return path != null && (path.startsWith("/") || path.contains("://"));
    }

    /**
     * The numbers of a dotted version: "1.2.0" gives {1, 2, 0}. A part's leading digits count, so
     * "3-beta" gives 3; a part without them gives 0.
     */
    public static int[] parseVersion(String version) {
        String[] parts = version.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            int end = 0;
            while (end < p.length() && Character.isDigit(p.charAt(end))) {
                end++;
            }
            numbers[i] = end > 0 ? Integer.parseInt(p.substring(0, end)) : 0;
        }
        return numbers;
    }
}
