/*
 * Plays a nine-frame star animation once at a given spot and then removes itself, using the
 * animation, elapsed and finished fields inherited from BaseSkill. The constructor cuts one atlas
 * region into a 3 by 3 grid and orders the cells row by row. start resets the clock, the finished
 * flag and the position, and spawnAt is the same call.
 */
package game.ui;

import app.game.Assets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.skill.BaseSkill;

public class StarEffect extends BaseSkill {
    // 3x3 타일, 9 프레임
    public StarEffect() {
        TextureAtlas atlas = Assets.manager.get("image/effect/other/other.atlas", TextureAtlas.class);
        TextureRegion texture = atlas.findRegion("star");

        // 타일 분할
        int frameCols = 3;
        int frameRows = 3;
        // Integer division drops leftover pixels: a 100-pixel-wide region gives 33-pixel frames.
        int frameWidth = texture.getRegionWidth() / frameCols;
        int frameHeight = texture.getRegionHeight() / frameRows;
        TextureRegion[][] ss = texture.split(frameWidth, frameHeight);

        // 2D -> 1D 변환
        TextureRegion[] frames = new TextureRegion[frameCols * frameRows];
        int index = 0;
        // Row-major order: frame index 3 is row 1, column 0.
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                frames[index++] = ss[i][j];
            }
        }

        // 애니메이션 설정 (0.055초 간격)
        animation = new Animation<TextureRegion>(0.055f, frames); // 0.055초
    }

    public void start(float x, float y) {
        elapsed = 0f;
        finished = false;
        setPosition(x, y);
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // After the single run nothing is drawn, even if the actor is still attached.
        if (finished) return;
        // 한 번 재생 종료 시 자동 제거
        if (animation.isAnimationFinished(elapsed) == false) {
            batch.draw(animation.getKeyFrame(elapsed), getX(), getY());
        } else {
            finished = true;
            remove();
        }
    }

    public void spawnAt(float x, float y) {
        start(x, y);
    }
}
