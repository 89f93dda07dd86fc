// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package f1;

public class c_2 extends app.asset.AssetType {
    public c_2() {}
}
