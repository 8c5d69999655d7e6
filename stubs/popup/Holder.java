// Stand-in for AppCompat's MenuItemHoverListener.
package popup;

import menu.Listener;
import menu.Token;

public interface Holder {
    void cancelCallbacks(Token token, Listener listener);

    void scheduleDispatch(Token token, Listener listener);
}
