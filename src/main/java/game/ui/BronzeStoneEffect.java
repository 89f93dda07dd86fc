/*
 * Shows a looping sixteen-frame effect cut from one sheet, with a fixed icon drawn over it, both
 * anchored at the actor's position. The constructor splits the sheet into a 4 by 4 grid and reads
 * the frames row by row. draw advances its own timer on each call and picks the looping frame.
 * place and setArea only set the bounds; both draw sizes are fixed and ignore width and height.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BronzeStoneEffect extends Actor {
    private Animation<TextureRegion> stoneFrames;
    private float elapsed = 0f;
    private TextureRegion stoneIcon = null;

    public BronzeStoneEffect() {

        TextureAtlas otherAtlas = Assets.instance.get("image/effect/other/other.atlas", TextureAtlas.class);
        TextureRegion sheet = otherAtlas.findRegion("bronzeEffect");
        int frameCols = 4;
        int frameRows = 4;
        // Integer division drops leftover pixels, so a 515-pixel-wide sheet gives 128-pixel
        // columns.
        int frameWidth = sheet.getRegionWidth() / frameCols;
        int frameHeight = sheet.getRegionHeight() / frameRows;
        TextureRegion[][] tmp = sheet.split(frameWidth, frameHeight);
        TextureRegion[] frames = new TextureRegion[frameCols * frameRows];
        int index = 0;
        for (int i = 0; i < frameRows; i++)
            for (int j = 0; j < frameCols; j++)
                frames[index++] = tmp[i][j];
        stoneFrames = new Animation<>(0.08f, frames); // frameDuration=0.08f
        stoneIcon = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bronze_stone"));
    }

    public void setArea(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // This timer runs on every draw with no pause check, so the effect keeps animating while
        // the game is paused.
        elapsed += Gdx.graphics.getDeltaTime();
        TextureRegion frame = stoneFrames.getKeyFrame(elapsed, true);

        // The 130-square frame is shifted by -15 and -10 around the icon, which is drawn at the
        // actor's own corner at its natural size.
        batch.draw(frame, this.getX()-15, this.getY()-10,130,130);

        batch.draw(stoneIcon, this.getX(), this.getY());
    }

    // Name MainScreen calls setArea by
    public void place(float x, float y, float width, float height) {
        setArea(x, y, width, height);
    }
}
