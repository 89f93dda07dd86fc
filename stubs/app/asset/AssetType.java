// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package app.asset;

public class AssetType extends app.render.AssetType {
    public AssetType() {}
}
