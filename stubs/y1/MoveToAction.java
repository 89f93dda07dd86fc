// Stands for libGDX's MoveToAction under the name the game's code uses; each member hands on to libGDX.
package y1;

public class MoveToAction extends com.badlogic.gdx.scenes.scene2d.actions.MoveToAction implements MoveToActionMembers {
    public MoveToAction() {}
}
