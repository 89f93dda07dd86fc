// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Table extends ui.widget.LayoutTable {
    public Table() {}
    public Table(Skin a0) { super(a0); }
    /** Table.left under the name this file's code calls it by. */
    public <S extends Table> S initLayout() { left(); return (S) this; }
}
