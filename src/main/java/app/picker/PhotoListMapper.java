/*
 * Turns an HTTP Response into the entries DavClient.parseResponses reads from its body stream. Its
 * Function1 shape matches the invoker argument of HttpRequests.execute. Kind 0 returns every
 * parsed entry after the first. Any other kind returns the full parsed list as given.
 */
package app.picker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import app.dav.DavClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.jvm.functions.Function1;

public final class PhotoListMapper implements Function1 {
    public final int kind;
    public final DavClient parser;

    public PhotoListMapper(DavClient parser, int kind) {
        this.kind = kind;
        this.parser = parser;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Response response = (Response) value;
        switch (kind) {
            case 0:
                {
                    x1.g.e(response, "it");
                    ResponseBody body = response.body();
                    x1.g.b(body);
                    InputStream inputStream = body.byteStream();
                    // parseResponses is called statically. The parser instance only goes through
                    // getClass(), which throws NullPointerException if parser is null.
                    this.parser.getClass();
                    ArrayList parseResponses = DavClient.parseResponses(inputStream);
                    // Drops the first entry of the parsed list
                    int size = parseResponses.size() - 1;
                    List list = kotlin.collections.EmptyList.INSTANCE;
                    // size is the entry count after dropping one. With 0 or 1 parsed entries, the
                    // empty list is returned. With 2, U1.d_2.I receives the last entry. With more,
                    // entries from index 1 to the end are copied in order; for example, 4 parsed
                    // entries give a 3-element list of entries 1, 2 and 3.
                    if (size > 0) {
                        if (size == 1) {
                            if (!parseResponses.isEmpty()) {
                                list = U1.d_2.I(parseResponses.get(parseResponses.size() - 1));
                            } else {
                                throw new NoSuchElementException("List is empty.");
                            }
                        } else {
                            ArrayList arrayList = new ArrayList(size);
                            int size2 = parseResponses.size();
                            for (int i2 = 1; i2 < size2; i2++) {
                                arrayList.add(parseResponses.get(i2));
                            }
                            list = arrayList;
                        }
                    }
                    return list;
                }
            case 1:
                {
                    x1.g.e(response, "it");
                    ResponseBody body = response.body();
                    x1.g.b(body);
                    InputStream inputStream = body.byteStream();
                    this.parser.getClass();
                    return DavClient.parseResponses(inputStream);
                }
            default:
                {
                    x1.g.e(response, "it");
                    ResponseBody body = response.body();
                    x1.g.b(body);
                    InputStream inputStream = body.byteStream();
                    this.parser.getClass();
                    return DavClient.parseResponses(inputStream);
                }
        }
    }
}
