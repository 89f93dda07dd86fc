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
 * Bronze icon with a looping hit animation behind it.
 */
public class BronzeHitEffect extends Actor {
    // 애니메이션 시간 관리
    private Animation<TextureRegion> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private TextureRegion icon = null;

    public BronzeHitEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        TextureRegion[] walkFrames = new TextureRegion[9];
        TextureAtlas WalkMan = Assets.Assets.get("image/effect/other/touch.atlas",TextureAtlas.class);
        for (int i = 0; i < 9; i++) {
            // Region names start at hit0 here, unlike the indexed lookups in the other effects.
            walkFrames[i] = WalkMan.findRegion("hit"+i);
        }

        animation = new Animation<>(0.11f, walkFrames);

        icon = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bronze"));
    }

    public void setBounds(float x, float y, float width, float height){
        setBounds(x,y,width,height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        elapsed += Gdx.graphics.getDeltaTime();
        // Effect is fixed at 130x130, 10 px down-left of the actor, whatever its own bounds.
        batch.draw(animation.getKeyFrame(elapsed, true), getX()-10, getY()-10, 130, 130);

        batch.draw(icon, getX(), getY());
    }
}
