// Stand-in for a library loader that CompatHolder kind 5 holds; it is made for its owner.
package access;

import app.compat.CompatHolder;

public final class Loader {
    public Loader(CompatHolder owner) {
    }
}
