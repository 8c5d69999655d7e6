// Stand-in for AndroidX core's font lookup result type (named by CompatHolder's font getters only).
package access;

public final class FontResult {
}
