// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package graphics.atlas;

public class AssetType extends graphics.g2d.AssetType {
    public AssetType() {}
}
