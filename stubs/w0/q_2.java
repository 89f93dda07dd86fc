// Stands for libGDX's Preferences under the name the game's code uses; each member hands on to libGDX.
package w0;

import com.badlogic.gdx.Preferences;

public interface q_2 extends Preferences {
    default String a(String a0) { return getString(a0); }
    default void f(String a0) { remove(a0); }
    default Preferences b(String a0, String a1) { return putString(a0, a1); }
    default Preferences e(String a0, long a1) { return putLong(a0, a1); }
    default boolean c(String a0, boolean a1) { return getBoolean(a0, a1); }
    default int j(String a0) { return getInteger(a0); }
    default Preferences d(String a0, int a1) { return putInteger(a0, a1); }
    default long g(String a0) { return getLong(a0); }
    default Preferences i(String a0, boolean a1) { return putBoolean(a0, a1); }
    default String h(String a0, String a1) { return getString(a0, a1); }
}
