/*
 * Orders values by their lower-cased text. Kind 0 compares Strings directly, and any other kind
 * compares Tag objects by their name. Both paths lower-case with Locale.ROOT, so the order does
 * not change with the device language.
 */
package app.picker;

import java.util.Comparator;
import java.util.Locale;

public final class CaseInsensitiveComparator implements Comparator<Object> {
    public final int kind;

    public CaseInsensitiveComparator(int i2) {
        this.kind = i2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                x1.g.b(str);
                Locale locale = Locale.ROOT;
                String lowerCase = str.toLowerCase(locale);
                x1.g.d(lowerCase, "toLowerCase(...)");
                String str2 = (String) obj2;
                x1.g.b(str2);
                String lowerCase2 = str2.toLowerCase(locale);
                x1.g.d(lowerCase2, "toLowerCase(...)");
                // The identity test is only a shortcut: equal text held in different String
                // objects still gets 0 from compareTo. For example, "apple" against "Banana"
                // compares "apple" with "banana" and gives a negative result.
                return lowerCase == lowerCase2 ? 0 : ((Comparable) lowerCase).compareTo((Object) lowerCase2);
            default:
                String lowerCase3 = ((Tag) obj).name.toLowerCase(Locale.ROOT);
                x1.g.d(lowerCase3, "toLowerCase(...)");
                String lowerCase4 = ((Tag) obj2).name.toLowerCase(Locale.ROOT);
                x1.g.d(lowerCase4, "toLowerCase(...)");
                return lowerCase3 == lowerCase4 ? 0 : ((Comparable) lowerCase3).compareTo((Object) lowerCase4);
        }
    }
}
