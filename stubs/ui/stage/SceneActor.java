// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package ui.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class SceneActor extends Actor implements x1.ActorMembers {
    public SceneActor() {}
}
