// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package ui;

public class Table extends app.ui.widget.Table {
    public Table() {}
}
