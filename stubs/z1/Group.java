// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Group extends com.badlogic.gdx.scenes.scene2d.Group implements x1.GroupMembers {
    public Group() {}
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
}
