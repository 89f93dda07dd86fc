// Stands for libGDX's InputProcessor under the name the game's code uses; each member hands on to libGDX.
package w0;

public interface InputProcessor extends com.badlogic.gdx.InputProcessor {
    /** InputProcessor's methods under the names the code implements them by. */
    default boolean keyDown(int key) { return L(key); }
    default boolean L(int key) { return false; }
    default boolean keyUp(int key) { return O(key); }
    default boolean O(int key) { return false; }
    default boolean touchDown(int x, int y, int pointer, int button) { return k(x, y, pointer, button); }
    default boolean k(int x, int y, int pointer, int button) { return false; }
    default boolean touchUp(int x, int y, int pointer, int button) { return q(x, y, pointer, button); }
    default boolean q(int x, int y, int pointer, int button) { return false; }
    default boolean touchDragged(int x, int y, int pointer) { return C(x, y, pointer); }
    default boolean C(int x, int y, int pointer) { return false; }
    default boolean touchCancelled(int x, int y, int pointer, int button) { return z(x, y, pointer, button); }
    default boolean z(int x, int y, int pointer, int button) { return false; }
}
