/*
 * An actor whose bounds enclose an Image with the same padding on every side. Each constructor
 * shifts the actor's origin back by the padding and widens both sides, so the image's given
 * position stays where it was asked to be.
 */
package app.monster2;

import scene.Actor;
import g2d.SpriteBatch;
import g2d.TextureRegion;
import widgets.Image;

public class PaddedImage extends Actor {
    Image image = null;
    private int padding = 0;

    public PaddedImage(TextureRegion region, int pad, int x, int y) {
        image = new Image(region);
        padding = pad;

        // With pad 4 at (10, 10) and a 32x32 region, the bounds become (6, 6, 40, 40).
        setBounds(x - padding, y - padding, region.getRegionWidth() + (padding * 2), region.getRegionHeight() + (padding * 2));
    }

    public PaddedImage(TextureRegion region, int pad, int x, int y, int _width, int _height) {
        image = new Image(region);
        image.setWidth(_width);
        image.setHeight(_height);

        padding = pad;

        setBounds(x - padding, y - padding, _width + (padding * 2), _height + (padding * 2));
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Set on every draw so the image follows the actor wherever it moves.
        image.setPosition(getX() + padding, getY() + padding);
        image.draw(batch, parentAlpha);
    }
}
