// Stands for libGDX's Input under the name the game's code uses; each member hands on to libGDX.
package app.system;

import com.badlogic.gdx.Input;

public interface InputDialog extends Input {
    /** Input.TextInputListener under the names the code implements it by. */
    interface InputCallback extends Input.TextInputListener {
        void a(String text);
        /**
         * A cancel does nothing unless b is overridden, unlike libGDX's TextInputListener, where
         * canceled has no default.
         */
        default void b() {}
        default void input(String text) { a(text); }
        default void canceled() { b(); }
    }
}
