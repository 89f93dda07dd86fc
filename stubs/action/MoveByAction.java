// Stands for libGDX's MoveByAction under the name the game's code uses; each member hands on to libGDX.
package action;

public class MoveByAction extends com.badlogic.gdx.scenes.scene2d.actions.MoveByAction implements y1.TemporalActionMembers {
    public MoveByAction() {}
}
