/*
 * Actor that draws a plant image, a wood image offset above and to the left of it, and a looping
 * 51-frame flame animation at 0.065 s per frame, about 3.3 s per cycle. The flame's clock stops
 * while GameUtil.pauseFlag is set, which holds the flame on its current frame.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;

public class ConstructionPlantEffect extends x1.b_2 {
    // 애니메이션 시간 관리
    private f1.a_2<f1.o_2> flame; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private float frameDuration = 0.065f;

    f1.o_2 plant = null;
    f1.o_2 wood = null;




    public ConstructionPlantEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄

        plant = GameUtil.getAtlas("gui").o("construction_plant");
        wood = GameUtil.getAtlas("gui").o("wood");

        f1.o_2[] flameFrames = new f1.o_2[51];


        f1.n_2 flameMan = Assets.Assets.A("image/effect/other/flame.atlas",f1.n_2.class);

        for (int i = 0; i < 51; i++) {
            flameFrames[i] = flameMan.q("flame",i+1 );
            if(i == 0) i0(0,0,flameFrames[i].c(),flameFrames[i].b());
        }

        flame = new f1.a_2<>(frameDuration, flameFrames);
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        // Because the delta is skipped while paused, the flame resumes from the same frame instead
        // of jumping ahead by the paused time.
        if (!GameUtil.pauseFlag) {
            elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        }

        batch.draw(plant, getX(), getY());
        batch.draw(wood, getX()-38, getY()+85);

        // Drawn last, at +9, +25 from the actor's origin, so the flame sits over both the plant
        // and the wood.
        batch.draw(flame.getKeyFrame(elapsed, true), getX()+9, getY()+25);
    }
}
