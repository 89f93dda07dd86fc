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
 * Construction plant with wood and a looping flame; the animation time stops while the game is
 * paused.
 */
public class ConstructionPlantEffect extends Actor {
    // 애니메이션 시간 관리
    private Animation<TextureRegion> flame; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private float frameDuration = 0.065f;

    TextureRegion plant = null;
    TextureRegion wood = null;




    public ConstructionPlantEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄

        plant = GameUtil.getAtlas("gui").findRegion("construction_plant");
        wood = GameUtil.getAtlas("gui").findRegion("wood");

        // 51 frames at 0.065 s make a loop of about 3.3 s.
        TextureRegion[] flameFrames = new TextureRegion[51];


        TextureAtlas flameMan = Assets.Assets.get("image/effect/other/flame.atlas",TextureAtlas.class);

        for (int i = 0; i < 51; i++) {
            flameFrames[i] = flameMan.findRegion("flame",i+1 );
            if(i == 0) setBounds(0,0,flameFrames[i].getRegionWidth(),flameFrames[i].getRegionHeight());
        }

        flame = new Animation<>(frameDuration, flameFrames);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Time only advances while not paused, so the flame freezes on its current frame.
        if (!GameUtil.pauseFlag) {
            elapsed += Gdx.graphics.getDeltaTime();
        }

        batch.draw(plant, getX(), getY());
        batch.draw(wood, getX()-38, getY()+85);

        batch.draw(flame.getKeyFrame(elapsed, true), getX()+9, getY()+25);
    }
}
