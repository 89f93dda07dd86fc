/*
 * Actor that loops a 5-frame flame_ring_hole_red animation at 0.165 s per frame, a 0.825 s cycle,
 * and paints the static bronzeWood icon on top of it.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BronzeWoodEffect extends x1.b_2 {
    // 애니메이션 시간 관리
    private f1.a_2<f1.o_2> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private f1.o_2 icon = null;

    public BronzeWoodEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        f1.o_2[] walkFrames = new f1.o_2[5];
        f1.n_2 WalkMan = Assets.Assets.A("image/effect/other/otherEffect.atlas",f1.n_2.class);
        for (int i = 0; i < 5; i++) {
            walkFrames[i] = WalkMan.q("flame_ring_hole_red",i+1 );
            // Frames are requested with indices 1 to 5. The first frame's c() and b() are passed
            // to i0, and u draws every frame at getWidth() by getHeight().
            if(i == 0) i0(0,0,walkFrames[i].c(),walkFrames[i].b());
        }

        animation = new f1.a_2<>(0.165f, walkFrames);

        icon = new f1.o_2(GameUtil.getAtlas("icon").o("bronzeWood"));
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // The animation is drawn first and offset 5 px left and down, so the icon painted next
        // sits over it.
        batch.draw(animation.getKeyFrame(elapsed, true), getX()-5, getY()-5, getWidth(), getHeight());

        batch.draw(icon, getX(), getY());
    }
}
