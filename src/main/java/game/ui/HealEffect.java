/*
 * showAmount binds the effect to a monster and passes "+ amount" to the label through T0. u then
 * plays a 23-frame ef_24 animation near the target and draws the label while the key-frame index
 * is 10 or less. When the animation ends, or no target is set, u calls b0.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;

import app.monster.Monster;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class HealEffect extends game.skill.BaseSkill{


    z1.i_2 label;

    public HealEffect(){
        super();
        frameDuration = 0.065f;

        f1.o_2[] walkFrames = new f1.o_2[23]; // 텍스처 아틀라스에서 특수 부분 잘라냄

        f1.n_2 WalkMan = Assets.Assets.A("image/effect/other/heal.atlas",f1.n_2.class);
        for (int i = 0; i < 23; i++) {
            // Frames are requested with indices 0 to 22, so lookups here start at zero.
            walkFrames[i] = WalkMan.q("ef_24",i);
        }
        animation = new f1.a_2<>(frameDuration, walkFrames);

        label = new z1.i_2("",GameUtil.getSkinStyleA());
        label.k0(e1.b_2.t);
        label.z0(130.f);
        label.N0(1);
    }

    public void showAmount(Monster e, long amount){
        target = e;
        // Clearing finished lets u draw again for the new target.
        finished = false;

        q0(target.O(), target.Q());

        label.q0(target.O(), target.Q()+ target.A());
        label.T0("+ "+amount);
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        if(!finished && target != null) {
            if(!animation.isAnimationFinished(elapsed)){
                batch.draw(animation.getKeyFrame(elapsed), target.getX() + target.getWidth()/2 -60, target.getY() + 5);
            }
            else {
                finished = true;
                b0();
            }
            // At 0.065 s per frame, indices 0 to 10 cover about the first 0.72 s, so the amount
            // shows only early in the effect.
            if(animation.getKeyFrameIndex(elapsed) <=10){
                label.q0(target.O(), target.Q()+ target.A());
                label.u(batch, parentAlpha);
            }
        }
        else{
            b0();
        }
    }
}
