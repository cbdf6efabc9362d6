// Stand-in for DevUtils (dev.utils): string helpers.
package dev.utils.common;

public final class StringUtils {
    private StringUtils() {
    }

    public static String lowerFirstLetter(String value) {
        if (value == null || value.isEmpty() || !Character.isUpperCase(value.charAt(0))) return value;
        return Character.toLowerCase(value.charAt(0)) + value.substring(1);
    }
}
