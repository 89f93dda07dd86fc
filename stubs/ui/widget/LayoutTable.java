// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LayoutTable extends Table implements z1.TableMembers {
    public LayoutTable() {}
    public LayoutTable(Skin a0) { super(a0); }
    /**
     * Unlike Table, this throws unless the batch is an f1.b_2.
     */
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
}
