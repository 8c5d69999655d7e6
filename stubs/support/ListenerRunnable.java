// Stand-in for AppCompat's menu hover runnable (posted by CompatHolder.scheduleDispatch); the menu it acts on is not part of this app.
package support;

import app.compat.CompatHolder;
import menu.Item;
import menu.Listener;
import menu.Token;

public final class ListenerRunnable implements Runnable {
    private final CompatHolder holder;
    private final Item item;
    private final Listener listener;
    private final Token token;
    private final int kind;

    public ListenerRunnable(CompatHolder holder, Item item, Listener listener, Token token, int kind) {
        this.holder = holder;
        this.item = item;
        this.listener = listener;
        this.token = token;
        this.kind = kind;
    }

    // The hover entry it would open has no menu behind it here, so there is nothing to run.
    @Override
    public void run() {
    }
}
