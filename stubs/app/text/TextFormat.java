// Stand-in for the outlined string concatenation "prefix + value", called under an invented name.
package app.text;

public final class TextFormat {
    private TextFormat() {
    }

    public static String format(String prefix, int value) {
        return prefix + value;
    }
}
