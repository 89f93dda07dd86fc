// Stands for libGDX's Screen under the name the game's code uses; each member hands on to libGDX.
package w0;

public interface Screen extends com.badlogic.gdx.Screen {
    /** Screen's methods under the names the code implements them by. */
    default void show() { c(); }
    default void c() {}
    default void hide() { f(); }
    default void f() {}
    default void pause() { a(); }
    default void a() {}
    default void resume() { b(); }
    default void b() {}
    default void render(float delta) { e(delta); }
    default void e(float delta) {}
}
