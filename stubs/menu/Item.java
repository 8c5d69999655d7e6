// Stand-in for AppCompat's CascadingMenuPopup.CascadingMenuInfo: one shown entry and its menu token.
package menu;

public final class Item {
    public Token token;
}
