/*
 * Bundles several small one-argument conversions used around network calls, with mode choosing
 * which one runs. They turn a response body into a JSONObject, a system-tag XML listing into Tags,
 * or a body into a byte array. Others build strings for folders, tag ids and date ranges, edit a
 * history, or read Tag fields. Any exception, checked or not, is rethrown unchanged through
 * sneakyThrow, so callers of invoke can receive IOException or XmlPullParserException even though
 * Function1 declares neither.
 */
package app.picker;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import x1.g;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResponseMapper implements Function1 {

    public final int mode;

    public ResponseMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (mode) {
                case 0:
                    Response resp = (Response) obj;
                    g.e(resp, "it");
                    ResponseBody body = resp.body();
                    g.b(body);
                    return new JSONObject(body.string());
                case 1:
                    Response resp2 = (Response) obj;
                    g.e(resp2, "it");
                    ResponseBody body2 = resp2.body();
                    g.b(body2);
                    return new JSONObject(body2.string());
                case 2:
                    // parses the system tag listing, keeping only user-visible tags
                    Response resp3 = (Response) obj;
                    g.e(resp3, "response");
                    XmlPullParser parser = Xml.newPullParser();
                    // With namespace processing on, getName returns local names such as "id" and
                    // "display-name" without their prefixes, and the comparisons below depend on
                    // that.
                    parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
                    ResponseBody body3 = resp3.body();
                    g.b(body3);
                    parser.setInput(body3.byteStream(), null);
                    ArrayList<Tag> allTags = new ArrayList<>();
                    String currentName = "";
                    long currentId = -1;
                    boolean currentVisible = true;
                    int event = parser.getEventType();
                    for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event != XmlPullParser.START_TAG) {
                            if (event == XmlPullParser.END_TAG) {
                                String tag = parser.getName();
                                // A Tag is emitted only at a closing response tag, and only if an
                                // id of 0 or more was parsed and user-visible was not "false"; for
                                // example, id "7" with no user-visible element yields Tag(7, name,
                                // false).
                                if (g.a(tag, "response") && currentId >= 0 && currentVisible) {
                                    allTags.add(new Tag(currentId, currentName, false));
                                }
                            }
                        } else {
                            String tag = parser.getName();
                            if (tag == null) {
                                continue;
                            }
                            // The hash-code switch is only a fast path: each branch still checks
                            // tag.equals, so a name whose hash merely collides is ignored.
                            int it = tag.hashCode();
                            if (it != -340323263) {
                                if (it != 3355) {
                                    if (it != 751223920) {
                                        if (it == 1568910518 && tag.equals("display-name")) {
                                            currentName = parser.nextText();
                                        }
                                    } else if (tag.equals("user-visible")) {
                                        String userVisible = parser.nextText();
                                        // Any value other than exactly "false", including "0" or
                                        // "False", keeps the tag visible.
                                        currentVisible = !g.a(userVisible, "false");
                                    }
                                } else if (tag.equals("id")) {
                                    String idStr = parser.nextText();
                                    g.d(idStr, "nextText(...)");
                                    Long parsed = D1.l_2.M(idStr);
                                    currentId = (parsed != null) ? parsed : -1L;
                                }
                            } else if (tag.equals("response")) {
                                currentId = -1L;
                                currentName = "";
                                currentVisible = true;
                            }
                        }
                    }
                    return allTags;
                case 3:
                    Response r3 = (Response) obj;
                    g.e(r3, "it");
                    ResponseBody b = r3.body();
                    g.b(b);
                    // contentLength is -1 when the length is unknown; a length above
                    // Integer.MAX_VALUE cannot fit in one byte array, so it is rejected before any
                    // reading.
                    long contentLength = b.contentLength();
                    if (contentLength <= 2147483647L) {
                        BufferedSource source = b.source();
                        Throwable e = null;
                        byte[] arr;
                        try {
                            arr = source.readByteArray();
                        } catch (Throwable e2) {
                            e = e2;
                            throw e2;
                        } finally {
                            // U1.d_2.j runs in finally with the source and any Throwable from the
                            // read, on success and on failure alike.
                            U1.d_2.j(source, e);
                        }

                        // A known length must match the bytes read: declaring 100 but reading 98
                        // throws the disagree IOException, while an unknown length (-1) accepts
                        // any size.
                        if (contentLength == -1L || contentLength == arr.length) {
                            return arr;
                        } else {
                            throw new IOException("Content-Length (" + contentLength + ") and stream length (" + arr.length + ") disagree");
                        }
                    } else {
                        throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                    }
                case 4:
                    String folder = (String) obj;
                    g.e(folder, "it");

                    // Uri.encode escapes '/' as well, so "a/b" becomes "/a%2Fb", a single path
                    // segment.
                    String factored = ("/" + Uri.encode(folder));

                    return factored;
                case 5: {
                    Tag tag = (Tag) obj;
                    g.e(tag, "it");
                    // Builds one oc:systemtag element from the tag id; for example, id 12 gives
                    // <oc:systemtag>12</oc:systemtag>.
                    return "<oc:systemtag>" + tag.id + "</oc:systemtag>";
                }
                case 6:
                    A1.a_2 dateRange = (A1.c_2) obj;
                    g.e(dateRange, "it");

                    // Joins the range's b and c values into a clause; for example, 10 and 20 give
                    // "day BETWEEN 10 AND 20".
                    String rst = ("day BETWEEN " + dateRange.b + " AND " + dateRange.c);

                    return rst;
                case 7:
                    // removes the current entry and keeps the position in range
                    HistoryState historyState = (HistoryState) obj;
                    g.e(historyState, "$this$edit");
                    ArrayList historyQueue = historyState.history;
                    if (historyQueue.size() > 0 && historyState.position >= 0 && historyState.position < historyQueue.size()) {
                        historyQueue.remove(historyState.position);
                    }
                    // The position is clamped after removal. With 3 entries and position 2,
                    // removal leaves 2 entries and the position becomes 1. A list left empty gives
                    // lastIndex -1 and position 0.
                    int lastIndex = historyQueue.size() - 1;
                    int hsPos = Math.min(historyState.position, lastIndex);
                    hsPos = Math.max(hsPos, 0);
                    historyState.position = hsPos;
                    return Unit.INSTANCE;
                case 8: {
                    Tag tag = (Tag) obj;
                    g.e(tag, "t");

                    String playerText = tag.name;

                    return playerText;
                }
                case 9: {
                    Tag tag = (Tag) obj;
                    g.e(tag, "t");
                    return tag.name;
                }
                default: {
                    Tag tag = (Tag) obj;
                    g.e(tag, "it");
                    return tag.serialize();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception object is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
