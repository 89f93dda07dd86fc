// The members of libGDX's InputListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package x1;

public interface InputListenerMembers {
    /** InputListener.touchDown under each name and event type the code overrides it by; the last step hands on to libGDX. */
    default boolean i(f_2 e, float x, float y, int p, int b) { return i((com.badlogic.gdx.scenes.scene2d.InputEvent) e, x, y, p, b); }
    default boolean i(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b) { return touchDown((InputEvent) e, x, y, p, b); }
    default boolean touchDown(InputEvent e, float x, float y, int p, int b) { return touchDown((app.scene2.InputEvent) e, x, y, p, b); }
    default boolean touchDown(app.scene2.InputEvent e, float x, float y, int p, int b) { return touchDown((scene.InputEvent) e, x, y, p, b); }
    default boolean touchDown(scene.InputEvent e, float x, float y, int p, int b) { return superTouchDown(e, x, y, p, b); }
    boolean superTouchDown(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b);
    /** InputListener.touchUp likewise. */
    default void k(f_2 e, float x, float y, int p, int b) { k((com.badlogic.gdx.scenes.scene2d.InputEvent) e, x, y, p, b); }
    default void k(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b) { touchUp((InputEvent) e, x, y, p, b); }
    default void touchUp(InputEvent e, float x, float y, int p, int b) { touchUp((app.scene2.InputEvent) e, x, y, p, b); }
    default void touchUp(app.scene2.InputEvent e, float x, float y, int p, int b) { superTouchUp(e, x, y, p, b); }
    void superTouchUp(com.badlogic.gdx.scenes.scene2d.InputEvent e, float x, float y, int p, int b);
}
