// The members of libGDX's ClickListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package a2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface ClickListenerMembers extends x1.InputListenerMembers {
    /** ClickListener.clicked under each name and event type the code overrides it by; the last step hands on to libGDX. */
    default void l(x1.f_2 e, float x, float y) { l((x1.InputEvent) e, x, y); }
    default void l(x1.InputEvent e, float x, float y) { l((app.ui.scene.InputEvent) e, x, y); }
    default void l(app.ui.scene.InputEvent e, float x, float y) { l((app.ui.core.InputEvent) e, x, y); }
    default void l(app.ui.core.InputEvent e, float x, float y) { l((InputEvent) e, x, y); }
    default void l(InputEvent e, float x, float y) { clicked((x1.InputEvent) e, x, y); }
    default void clicked(x1.InputEvent e, float x, float y) { clicked((scene.InputEvent) e, x, y); }
    default void clicked(scene.InputEvent e, float x, float y) { onTouch((x1.InputEvent) e, x, y); }
    default void onTouch(x1.InputEvent e, float x, float y) { onTouch((scene2d.InputEvent) e, x, y); }
    default void onTouch(scene2d.InputEvent e, float x, float y) { onClick((app.scene2.InputEvent) e, x, y); }
    default void onClick(app.scene2.InputEvent e, float x, float y) { superClicked(e, x, y); }
    void superClicked(InputEvent e, float x, float y);
}
