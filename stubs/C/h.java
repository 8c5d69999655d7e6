// Stand-in for AndroidX core's frame callback type that the mode 3 DavClient is built for.
package C;

public interface h {
}
