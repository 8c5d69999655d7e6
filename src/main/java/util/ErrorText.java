/*
 * Turns a throwable into the one line of text shown to the user.
 */
package util;

public final class ErrorText {
    /**
     * The text shown for an error: its message, or the class name when it has none. An
     * HttpException's message carries its status, e.g. "HTTP 404".
     */
    public static String of(Throwable e) {
        // A null or zero-length message falls back to the simple class name, for example
        // "SocketTimeoutException".
        String message = e.getMessage();
        return message == null || message.length() == 0 ? e.getClass().getSimpleName() : message;
    }
}
