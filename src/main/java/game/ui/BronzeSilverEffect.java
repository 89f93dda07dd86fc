/*
 * Actor that draws the static bronzeSilver icon and loops a 15-frame flame_cross_multi_blue
 * animation over it at 0.1 s per frame, a 1.5 s cycle.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;

public class BronzeSilverEffect extends x1.b_2 {
    // 애니메이션 시간 관리
    private f1.a_2<f1.o_2> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private f1.o_2 icon = null;

    public BronzeSilverEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        f1.o_2[] walkFrames = new f1.o_2[15];
        f1.n_2 WalkMan = Assets.Assets.A("image/effect/other/otherEffect.atlas",f1.n_2.class);
        for (int i = 0; i < 15; i++) {
            walkFrames[i] = WalkMan.q("flame_cross_multi_blue",i+1 );
            // Frames are requested with indices 1 to 15. The first frame's c() and b() go to i0,
            // and u later draws every frame at getWidth() by getHeight().
            if(i == 0) i0(0,0,walkFrames[i].c(),walkFrames[i].b());
        }

        animation = new f1.a_2<>(0.1f, walkFrames);

        icon = new f1.o_2(GameUtil.getAtlas("icon").o("bronzeSilver"));
    }


    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        batch.draw(icon, getX(), getY());

        elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // Drawn after the icon, so the animation overlays it, shifted 2 px to the right.
        batch.draw(animation.getKeyFrame(elapsed, true), getX()+2, getY(), getWidth(), getHeight());
    }

}
