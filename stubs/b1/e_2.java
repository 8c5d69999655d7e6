// Stand-in for AndroidX emoji2's SpanFactory type that the mode 4 DavClient is built with.
package b1;

public interface e_2 {
}
