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
 * Bronze wood icon drawn over a looping red flame ring.
 */
public class BronzeWoodEffect extends Actor {
    // 애니메이션 시간 관리
    private Animation<TextureRegion> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private TextureRegion icon = null;

    public BronzeWoodEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        TextureRegion[] walkFrames = new TextureRegion[5];
        TextureAtlas WalkMan = Assets.Assets.get("image/effect/other/otherEffect.atlas",TextureAtlas.class);
        for (int i = 0; i < 5; i++) {
            walkFrames[i] = WalkMan.findRegion("flame_ring_hole_red",i+1 );
            // Actor size comes from the first frame; all frames are assumed to share it.
            if(i == 0) setBounds(0,0,walkFrames[i].getRegionWidth(),walkFrames[i].getRegionHeight());
        }

        // Five frames at 0.165 s loop about every 0.83 s.
        animation = new Animation<>(0.165f, walkFrames);

        icon = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bronzeWood"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        elapsed += Gdx.graphics.getDeltaTime();
        // Ring is offset 5 px down-left so it sits around the icon, which is drawn after it on
        // top.
        batch.draw(animation.getKeyFrame(elapsed, true), getX()-5, getY()-5, getWidth(), getHeight());

        batch.draw(icon, getX(), getY());
    }
}
