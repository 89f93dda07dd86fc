// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package g2d;

public class AssetType extends graphics.AssetType {
    public AssetType() {}
}
