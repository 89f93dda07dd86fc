// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

public class Table extends ui.widget.LayoutTable {
    public Table() {}
    /** Table.left under the name this file's code calls it by. */
    public <S extends Table> S initLayout() { left(); return (S) this; }
}
