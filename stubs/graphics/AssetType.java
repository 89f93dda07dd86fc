// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package graphics;

public class AssetType extends BitmapFont {
    public AssetType() {}
}
