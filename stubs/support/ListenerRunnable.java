// Stand-in for AppCompat's menu hover runnable (posted by CompatHolder.scheduleDispatch); the menu it acts on is not part of this app.
package support;

import app.compat.CompatHolder;
import menu.Item;
import menu.Listener;
import menu.Token;

public final class ListenerRunnable implements Runnable {
    public ListenerRunnable(CompatHolder holder, Item item, Listener listener, Token token, int kind) {
    }

    // The hover entry it would open has no menu behind it here, so there is nothing to run.
    @Override
    public void run() {
    }
}
