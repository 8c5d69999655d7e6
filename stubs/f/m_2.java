// Stand-in for AppCompatDelegate.setDefaultNightMode, called under a short name: hands on to appcompat.NightMode.
package f;

public final class m_2 {
    private m_2() {
    }

    public static void l(int mode) {
        appcompat.NightMode.setDefault(mode);
    }
}
