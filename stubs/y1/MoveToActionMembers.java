// The members of libGDX's MoveToAction that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package y1;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public interface MoveToActionMembers extends TemporalActionMembers {
    default void o(float a0, float a1) { ((MoveToAction) this).setPosition(a0, a1); }
}
