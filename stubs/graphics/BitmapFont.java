// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package graphics;

public class BitmapFont extends graphics.atlas.AssetType {
    public BitmapFont() {}
}
