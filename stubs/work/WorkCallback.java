// Stand-in for a library callback interface that CompatHolder implements; none of its members are named.
package work;

public interface WorkCallback {
}
