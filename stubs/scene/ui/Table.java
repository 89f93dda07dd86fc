// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package scene.ui;

public class Table extends app.widgets.Table {
    public Table() {}
}
