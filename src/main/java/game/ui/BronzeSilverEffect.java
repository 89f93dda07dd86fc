package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Bronze silver icon under a looping blue flame cross.
 */
public class BronzeSilverEffect extends Actor {
    // 애니메이션 시간 관리
    private Animation<TextureRegion> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private TextureRegion icon = null;

    public BronzeSilverEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        TextureRegion[] walkFrames = new TextureRegion[15];
        TextureAtlas WalkMan = Assets.Assets.get("image/effect/other/otherEffect.atlas",TextureAtlas.class);
        for (int i = 0; i < 15; i++) {
            walkFrames[i] = WalkMan.findRegion("flame_cross_multi_blue",i+1 );
            if(i == 0) setBounds(0,0,walkFrames[i].getRegionWidth(),walkFrames[i].getRegionHeight());
        }

        // Fifteen frames at 0.1 s give a 1.5 s loop.
        animation = new Animation<>(0.1f, walkFrames);

        icon = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bronzeSilver"));
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Icon first, so the flame frames are drawn over it.
        batch.draw(icon, getX(), getY());

        elapsed += Gdx.graphics.getDeltaTime();
        batch.draw(animation.getKeyFrame(elapsed, true), getX()+2, getY(), getWidth(), getHeight());
    }

}
