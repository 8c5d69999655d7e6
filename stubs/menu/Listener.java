// Stand-in for the menu item type AppCompat's hover callbacks pass (no members named).
package menu;

public interface Listener {
}
