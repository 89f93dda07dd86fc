// The members of libGDX's InputListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package x1;

public interface InputListenerMembers {
    /** InputListener.touchDown under each name and event type the code overrides it by. */
    default boolean i(f_2 e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 1); }
    default boolean i(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 2); }
    default boolean touchDown(InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 3); }
    default boolean touchDown(app.scene2.InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 4); }
    default boolean touchDown(scene.InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 5); }
    /** Hands the event to the k-th step above that takes its type (the code overrides one of them), else to libGDX. */
    default boolean touchDownStep(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b, int k) {
        // Cases fall through: a step whose type the event lacks passes on to the next, ending at
        // libGDX's touchDown.
        switch (k) {
            case 0: if (e instanceof f_2) { return i((f_2) e, x, y, p, b); }
            case 1: if (e instanceof com.badlogic.gdx.scenes.scene2d.InputEvent) { return i((com.badlogic.gdx.scenes.scene2d.InputEvent) e, x, y, p, b); }
            case 2: if (e instanceof InputEvent) { return touchDown((InputEvent) e, x, y, p, b); }
            case 3: if (e instanceof app.scene2.InputEvent) { return touchDown((app.scene2.InputEvent) e, x, y, p, b); }
            case 4: if (e instanceof scene.InputEvent) { return touchDown((scene.InputEvent) e, x, y, p, b); }
            default: return superTouchDown(e, x, y, p, b);
        }
    }
    boolean superTouchDown(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b);
    /** InputListener.touchUp likewise. */
    default void k(f_2 e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 1); }
    default void k(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 2); }
    default void touchUp(InputEvent e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 3); }
    default void touchUp(app.scene2.InputEvent e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 4); }
    /** Hands the event to the k-th step above that takes its type (the code overrides one of them), else to libGDX. */
    default void touchUpStep(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b, int k) {
        switch (k) {
            case 0: if (e instanceof f_2) { k((f_2) e, x, y, p, b); return; }
            case 1: if (e instanceof com.badlogic.gdx.scenes.scene2d.InputEvent) { k((com.badlogic.gdx.scenes.scene2d.InputEvent) e, x, y, p, b); return; }
            case 2: if (e instanceof InputEvent) { touchUp((InputEvent) e, x, y, p, b); return; }
            case 3: if (e instanceof app.scene2.InputEvent) { touchUp((app.scene2.InputEvent) e, x, y, p, b); return; }
            default: superTouchUp(e, x, y, p, b);
        }
    }
    void superTouchUp(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b);
}
