/*
 * Sets up a clickable slot with a background and two stacked attack icons. Each icon runs a
 * three-action sequence either when the slot is tapped or when an idle timer expires. A tap first
 * unchecks the group's checked button, then passes null to V1 on each region entry whose K() is
 * set, and finally opens the play dialog through GameUtil. The click listener and the draw method
 * share the two animating flags, so a new sequence starts only after both icons have finished
 * their last one. init must run before the slot is drawn or tapped, because both paths use the
 * icons and actions it creates.
 */
package game.ui;

import app.game.GameUtil;

import b2.a0_2;

import app.core.Game;

import java.util.Iterator;

import app.reward.ChatWindowBase;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class AttackSlot extends z1.q_2 {
    z1.f_2 leftIcon, rightIcon;
    a0_2<String, ChatWindowBase> regions;

    /**
     * Each icon gets its own three y1.k_2 instances, and the same instances are used on every run.
     * The values given to p sum to zero for each icon (-7+14-7 and 7-14+7) and are mirrored
     * between left and right.
     */
    y1.k_2 leftMoveA, leftMoveB, leftMoveC;
    y1.k_2 rightMoveA, rightMoveB, rightMoveC;

    // 움직임 주기
    float nextShakeTime = 5;
    /**
     * Seconds summed from frame deltas in u. It is reset to 0 by init and each time an idle
     * sequence starts; taps leave it untouched.
     */
    float elapsed = 0;

    // 애니 중복 제어
    boolean leftAnimating = false;
    /**
     * Both flags are set together, but each is cleared by the final run action of its own icon's
     * sequence. Since nothing starts while either flag is true, the slow right sequence decides
     * when the next one may begin.
     */
    boolean rightAnimating = false;

    /**
     * group supplies the currently checked button, which a tap unchecks. regions is kept so that
     * both the listener and the dialog call can use the same map.
     */
    public void init(float x, float y, a0_2<String,ChatWindowBase> regions, Game game, z1.b_2<z1.g_2> group){
        this.regions = regions;
        elapsed = 0;

        i0(x,y,120,120);
        a2.n_2 r = new a2.n_2((new f1.o_2(GameUtil.getAtlas("gui").o("icon_navy_bg"))));
        G1(r);

        Actor atBtn = this;
        atBtn.setTouchable(Touchable.enabled);

        leftIcon = new z1.f_2(GameUtil.getAtlas("gui").o("Attack_icon1"));
        leftIcon.i0(25,25,70,70);
        leftIcon.o0(16);

        rightIcon = new z1.f_2(GameUtil.getAtlas("gui").o("Attack_icon2"));
        rightIcon.i0(25,25,70,70);
        rightIcon.o0(8);

        G0(leftIcon);
        G0(rightIcon);

        leftMoveA = new y1.k_2();
        leftMoveA.l(0.35f);
        leftMoveA.p(-7);

        leftMoveB = new y1.k_2();
        leftMoveB.l(0.25f);
        leftMoveB.p(14);

        leftMoveC = new y1.k_2();
        leftMoveC.l(0.2f);
        leftMoveC.p(-7);

        rightMoveA = new y1.k_2();
        rightMoveA.l(0.45f);
        rightMoveA.p(7);

        rightMoveB = new y1.k_2();
        rightMoveB.l(0.35f);
        rightMoveB.p(-14);

        rightMoveC = new y1.k_2();
        rightMoveC.l(0.3f);
        rightMoveC.p(7);

        // The first idle sequence comes early, 1 to 3 seconds after init; later ones wait 8 to 16
        // seconds.
        nextShakeTime = com.badlogic.gdx.math.MathUtils.random(1f,3f);

        atBtn.addListener(new a2.d_2(){

            @Override
            public void l(x1.f_2 event, float x, float y) {
                Button button = group.getChecked();

                // Unchecks only when getChecked returns a button and that button is checked; a
                // null result is tolerated.
                if(button != null && button.isChecked()){
                    button.setChecked(false);
                }

                // If a sequence is already running, only the animation is skipped; the region
                // update and the dialog call below still run.
                if (!leftAnimating && !rightAnimating) {
                    leftAnimating = true;
                    rightAnimating = true;

                    leftIcon.m(Actions.sequence(
                            leftMoveA, leftMoveB, leftMoveC,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    leftAnimating = false;
                                }
                            })
                    ));

                    rightIcon.m(Actions.sequence(
                            rightMoveA, rightMoveB, rightMoveC,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    rightAnimating = false;
                                }
                            })
                    ));
                }

                // Any exception raised while walking or updating regions is swallowed, so the play
                // dialog still opens.
                try{
                    Iterator it = AttackSlot.this.regions.z();
                    while(it.hasNext()){
                        ChatWindowBase chatDialog = (ChatWindowBase) it.next();
                        if(chatDialog!=null){
                            // Only entries whose K() is non-null receive the V1(null) call.
                            if(chatDialog.K()!=null){
                                chatDialog.V1(null);
                            }
                        }
                    }
                }catch(Exception e){

                }

                // Passes this slot's K(), the regions map and 0 to showPlayDialog.
                GameUtil.showPlayDialog(game,AttackSlot.this.K(),AttackSlot.this.regions,0);
            }
        });
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        // Delta accumulates on every frame. With nextShakeTime at 10, a sequence fires on the
        // first frame where elapsed reaches 10 and both flags are false, and elapsed then restarts
        // at 0.
        elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();

        if (elapsed >= nextShakeTime && !leftAnimating && !rightAnimating) {
            leftAnimating = true;
            rightAnimating = true;

            elapsed = 0;
            // MathUtils.random(int, int) includes both ends, so the gap is a whole number of
            // seconds from 8 to 16.
            nextShakeTime = com.badlogic.gdx.math.MathUtils.random(8, 16);

            leftIcon.m(Actions.sequence(
                    leftMoveA, leftMoveB, leftMoveC,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { leftAnimating = false; }
                    })
            ));

            rightIcon.m(Actions.sequence(
                    rightMoveA, rightMoveB, rightMoveC,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { rightAnimating = false; }
                    })
            ));
        }
    }

}
