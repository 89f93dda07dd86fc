// The members of libGDX's Group that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package x1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public interface GroupMembers extends ActorMembers {
    default void G0(Actor a0) { ((Group) this).addActor(a0); }
    default <T extends Actor> T Q0(String a0) { return ((Group) this).findActor(a0); }
}
