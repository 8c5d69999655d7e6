/*
 * An IOException that carries an HTTP status code; code 404 gives the message "HTTP 404".
 */
package app.picker;

import java.io.IOException;

public final class HttpException extends IOException {
    public final int code;

    public HttpException(int code) {
        super("HTTP " + code);
        this.code = code;
    }
}
