package game.ui;

import app.game.GameUtil;

import com.badlogic.gdx.utils.ObjectMap;

import app.core.Game;

import java.util.Iterator;

import app.reward.ChatWindowBase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Attack button with two icons that shake now and then and on tap; taps open the play dialog.
 */
public class AttackSlot extends Table {
    Image leftIcon, rightIcon;
    ObjectMap<String, ChatWindowBase> regions;

    /**
     * Each icon moves out, back across twice as far, then back by the first step, ending where it
     * started.
     */
    RotateByAction leftMoveA, leftMoveB, leftMoveC;
    RotateByAction rightMoveA, rightMoveB, rightMoveC;

    // 움직임 주기
    float nextShakeTime = 5;
    float elapsed = 0;

    // 애니 중복 제어
    boolean leftAnimating = false;
    boolean rightAnimating = false;

    public void init(float x, float y, ObjectMap<String,ChatWindowBase> regions, Game game, ButtonGroup<ImageButton> group){
        this.regions = regions;
        elapsed = 0;

        setBounds(x,y,120,120);
        TextureRegionDrawable r = new TextureRegionDrawable((new TextureRegion(GameUtil.getAtlas("gui").findRegion("icon_navy_bg"))));
        setBackground(r);

        Actor atBtn = this;
        atBtn.setTouchable(Touchable.enabled);

        leftIcon = new Image(GameUtil.getAtlas("gui").findRegion("Attack_icon1"));
        leftIcon.setBounds(25,25,70,70);
        leftIcon.setOrigin(16);

        rightIcon = new Image(GameUtil.getAtlas("gui").findRegion("Attack_icon2"));
        rightIcon.setBounds(25,25,70,70);
        rightIcon.setOrigin(8);

        addActor(leftIcon);
        addActor(rightIcon);

        leftMoveA = new RotateByAction();
        leftMoveA.setDuration(0.35f);
        leftMoveA.setAmount(-7);

        leftMoveB = new RotateByAction();
        leftMoveB.setDuration(0.25f);
        leftMoveB.setAmount(14);

        leftMoveC = new RotateByAction();
        leftMoveC.setDuration(0.2f);
        leftMoveC.setAmount(-7);

        rightMoveA = new RotateByAction();
        rightMoveA.setDuration(0.45f);
        rightMoveA.setAmount(7);

        rightMoveB = new RotateByAction();
        rightMoveB.setDuration(0.35f);
        rightMoveB.setAmount(-14);

        rightMoveC = new RotateByAction();
        rightMoveC.setDuration(0.3f);
        rightMoveC.setAmount(7);

        // The first idle shake comes after 1 to 3 seconds; later ones use 8 to 16 seconds.
        nextShakeTime = MathUtils.random(1f,3f);

        atBtn.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Button button = group.getChecked();

                // Unchecks the button selected in the group, if any, before opening play.
                if(button != null && button.isChecked()){
                    button.setChecked(false);
                }

                if (!leftAnimating && !rightAnimating) {
                    leftAnimating = true;
                    rightAnimating = true;

                    leftIcon.addAction(Actions.sequence(
                            leftMoveA, leftMoveB, leftMoveC,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    leftAnimating = false;
                                }
                            })
                    ));

                    rightIcon.addAction(Actions.sequence(
                            rightMoveA, rightMoveB, rightMoveC,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    rightAnimating = false;
                                }
                            })
                    ));
                }

                // Clears K() on every open chat window; errors in this loop are ignored so play
                // still opens.
                try{
                    Iterator it = AttackSlot.this.regions.values();
                    while(it.hasNext()){
                        ChatWindowBase chatDialog = (ChatWindowBase) it.next();
                        if(chatDialog!=null){
                            if(chatDialog.getStage()!=null){
                                chatDialog.hide(null);
                            }
                        }
                    }
                }catch(Exception e){

                }

                GameUtil.showPlayDialog(game,AttackSlot.this.getStage(),AttackSlot.this.regions,0);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Idle timer uses frame delta time and runs only while the slot is drawn.
        elapsed += Gdx.graphics.getDeltaTime();

        if (elapsed >= nextShakeTime && !leftAnimating && !rightAnimating) {
            leftAnimating = true;
            rightAnimating = true;

            // Timer resets only when a shake starts, so time during tap shakes still counts.
            elapsed = 0;
            nextShakeTime = MathUtils.random(8, 16);

            leftIcon.addAction(Actions.sequence(
                    leftMoveA, leftMoveB, leftMoveC,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { leftAnimating = false; }
                    })
            ));

            rightIcon.addAction(Actions.sequence(
                    rightMoveA, rightMoveB, rightMoveC,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { rightAnimating = false; }
                    })
            ));
        }
    }

}
