// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LayoutTable extends Table implements x1.ActorMembers, x1.GroupMembers, z1.TableMembers, z1.WidgetGroupMembers {
    public LayoutTable() {}
    public LayoutTable(Skin a0) { super(a0); }
}
