// Stands for libGDX's Preferences under the name the game's code uses; each member hands on to libGDX.
package w0;

import com.badlogic.gdx.Preferences;

public interface q_2 extends Preferences {
    public String a(String a0) { return getString(a0); }
    public void f(String a0) { remove(a0); }
    public q_2 b(String a0, String a1) { putString(a0, a1); return this; }
    public q_2 e(String a0, long a1) { putLong(a0, a1); return this; }
    public boolean c(String a0, boolean a1) { return getBoolean(a0, a1); }
    public int j(String a0) { return getInteger(a0); }
    public q_2 d(String a0, int a1) { putInteger(a0, a1); return this; }
    public long g(String a0) { return getLong(a0); }
    public q_2 i(String a0, boolean a1) { putBoolean(a0, a1); return this; }
    public String h(String a0, String a1) { return getString(a0, a1); }
}
