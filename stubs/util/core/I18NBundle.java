// Stands for libGDX's I18NBundle under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class I18NBundle extends com.badlogic.gdx.utils.I18NBundle {
    public I18NBundle() {}
    public String e(String a0, Object... a1) { return format(a0, a1); }
    public String f(String a0) { return get(a0); }
}
