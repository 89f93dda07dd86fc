// The members of libGDX's ClickListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package a2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface ClickListenerMembers extends x1.InputListenerMembers {
    /** ClickListener.clicked under each name and event type the code overrides it by. */
    default void l(x1.f_2 e, float x, float y) { clickedStep(e, x, y, 1); }
    default void l(x1.InputEvent e, float x, float y) { clickedStep(e, x, y, 2); }
    default void l(app.ui.scene.InputEvent e, float x, float y) { clickedStep(e, x, y, 3); }
    default void l(app.ui.core.InputEvent e, float x, float y) { clickedStep(e, x, y, 4); }
    default void l(InputEvent e, float x, float y) { clickedStep(e, x, y, 5); }
    default void clicked(x1.InputEvent e, float x, float y) { clickedStep(e, x, y, 6); }
    default void clicked(scene.InputEvent e, float x, float y) { clickedStep(e, x, y, 7); }
    default void onTouch(x1.InputEvent e, float x, float y) { clickedStep(e, x, y, 8); }
    default void onTouch(scene2d.InputEvent e, float x, float y) { clickedStep(e, x, y, 9); }
    default void onClick(app.scene2.InputEvent e, float x, float y) { clickedStep(e, x, y, 10); }
    /** Hands the event to the k-th step above that takes its type (the code overrides one of them), else to libGDX. */
    default void clickedStep(InputEvent e, float x, float y, int k) {
        switch (k) {
            case 0: if (e instanceof x1.f_2) { l((x1.f_2) e, x, y); return; }
            case 1: if (e instanceof x1.InputEvent) { l((x1.InputEvent) e, x, y); return; }
            case 2: if (e instanceof app.ui.scene.InputEvent) { l((app.ui.scene.InputEvent) e, x, y); return; }
            case 3: if (e instanceof app.ui.core.InputEvent) { l((app.ui.core.InputEvent) e, x, y); return; }
            case 4: if (e instanceof InputEvent) { l((InputEvent) e, x, y); return; }
            case 5: if (e instanceof x1.InputEvent) { clicked((x1.InputEvent) e, x, y); return; }
            case 6: if (e instanceof scene.InputEvent) { clicked((scene.InputEvent) e, x, y); return; }
            case 7: if (e instanceof x1.InputEvent) { onTouch((x1.InputEvent) e, x, y); return; }
            case 8: if (e instanceof scene2d.InputEvent) { onTouch((scene2d.InputEvent) e, x, y); return; }
            case 9: if (e instanceof app.scene2.InputEvent) { onClick((app.scene2.InputEvent) e, x, y); return; }
            default: superClicked(e, x, y);
        }
    }
    void superClicked(InputEvent e, float x, float y);
}
