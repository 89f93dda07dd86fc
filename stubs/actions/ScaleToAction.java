// Stands for libGDX's ScaleToAction under the name the game's code uses; each member hands on to libGDX.
package actions;

public class ScaleToAction extends com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction implements y1.TemporalActionMembers {
    public ScaleToAction() {}
}
