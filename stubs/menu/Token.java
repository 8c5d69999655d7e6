// Stand-in for the menu type AppCompat's hover callbacks pass; it also serves as the handler token.
package menu;

public interface Token {
}
