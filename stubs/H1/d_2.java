// Stand-in for kotlinx.coroutines' Flow type that the mode 1 DavClient is built for.
package H1;

public interface d_2 {
}
