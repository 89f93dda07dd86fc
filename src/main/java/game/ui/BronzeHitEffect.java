package game.ui;

import app.game.Assets;
import app.game.GameUtil;

/**
 * Bronze icon with a looping hit animation behind it.
 */
public class BronzeHitEffect extends x1.b_2 {
    // 애니메이션 시간 관리
    private f1.a_2<f1.o_2> animation; // 움직일 이미지
    private float elapsed = 0; // 현재 흐른 시간
    private f1.o_2 icon = null;

    public BronzeHitEffect() {
        // 텍스처 아틀라스에서 특수 부분 잘라냄
        f1.o_2[] walkFrames = new f1.o_2[9];
        f1.n_2 WalkMan = Assets.Assets.A("image/effect/other/touch.atlas",f1.n_2.class);
        for (int i = 0; i < 9; i++) {
            // Region names start at hit0 here, unlike the indexed lookups in the other effects.
            walkFrames[i] = WalkMan.o("hit"+i);
        }

        animation = new f1.a_2<>(0.11f, walkFrames);

        icon = new f1.o_2(GameUtil.getAtlas("icon").o("bronze"));
    }

    public void setBounds(float x, float y, float width, float height){
        super.setBounds(x,y,width,height);
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // Effect is fixed at 130x130, 10 px down-left of the actor, whatever its own bounds.
        batch.draw(animation.getKeyFrame(elapsed, true), getX()-10, getY()-10, 130, 130);

        batch.draw(icon, getX(), getY());
    }

    /** The name MainScreen places the bronze button by; the same as setBounds. */
    public void place(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }
}
