// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package app.render;

public class AssetType extends g2d.AssetType {
    public AssetType() {}
}
