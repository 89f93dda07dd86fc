// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package w0;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import java.util.function.Supplier;

public class Gdx extends com.badlogic.gdx.Gdx {
    public Gdx() {}
    /** Gdx's fields under the names the code reads; each is a live view that hands every call on to the current Gdx field. */
    public static final App a = live(App.class, () -> com.badlogic.gdx.Gdx.app);
    public static final Graphics b = live(Graphics.class, () -> com.badlogic.gdx.Gdx.graphics);
    public static final Input d = live(Input.class, () -> com.badlogic.gdx.Gdx.input);
    public static final Files e = live(Files.class, () -> com.badlogic.gdx.Gdx.files);
    public static final Gl g = live(Gl.class, () -> com.badlogic.gdx.Gdx.gl);
    public static final Gl30 bitmaps = live(Gl30.class, () -> com.badlogic.gdx.Gdx.gl30);
    public static final App runtime = a;
    public static final Graphics deltaClock = b, clock = b, delta = b;
    public static final Input keys = d;
    public static final Gl largeFont = g, smallFont = g;
    private static <T> T live(Class<T> type, Supplier<Object> current) {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
            try {
                // While the Gdx field is null (before startup, or gl30 without GL30), every call
                // through the view throws NullPointerException; the view itself is never null.
                return method.invoke(current.get(), args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    public interface App extends Application {
        default void n(Runnable a0) { postRunnable(a0); }
        default void post(Runnable a0) { postRunnable(a0); }
    }

    public interface Files extends com.badlogic.gdx.Files {
        default FileHandle b(String a0) { return internal(a0); }
    }

    public interface Gl extends GL20 {
    }

    public interface Gl30 extends GL30 {
    }

    public interface Graphics extends com.badlogic.gdx.Graphics {
        default int getTier() { return getFramesPerSecond(); }
        default float a() { return getDeltaTime(); }
        default float getDelta() { return getDeltaTime(); }
        default float tick() { return getDeltaTime(); }
    }

    public interface Input extends com.badlogic.gdx.Input {
        default void q(com.badlogic.gdx.Input.TextInputListener a0, String a1, String a2, String a3) { getTextInput(a0, a1, a2, a3); }
        /** Input.TextInputListener under the names the code implements it by. */
        interface InputCallback extends com.badlogic.gdx.Input.TextInputListener {
            void a(String text);
            default void b() {}
            default void input(String text) { a(text); }
            default void canceled() { b(); }
        }
    }
}
