// Stand-in for the string concatenations the shrinker outlined into one helper class.
package A;

public final class c_2 {
    private c_2() {
    }

    public static String f(String prefix, int value) {
        return prefix + value;
    }

    public static String h(String prefix, String suffix) {
        return prefix + suffix;
    }
}
