// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package z1;

public class Table extends scene2d.ui.Table {
    public Table() {}
}
