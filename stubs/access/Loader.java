// Stand-in for a library loader that CompatHolder kind 5 holds; it keeps its owner.
package access;

import app.compat.CompatHolder;

public final class Loader {
    private final CompatHolder owner;

    public Loader(CompatHolder owner) {
        this.owner = owner;
    }
}
