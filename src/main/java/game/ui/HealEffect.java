package game.ui;

import app.game.Assets;
import app.game.GameUtil;

import app.monster.Monster;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * One-shot heal animation that shows the healed amount above the target.
 */
public class HealEffect extends game.skill.BaseSkill{


    Label label;

    public HealEffect(){
        super();
        frameDuration = 0.065f;

        TextureRegion[] walkFrames = new TextureRegion[23]; // 텍스처 아틀라스에서 특수 부분 잘라냄

        TextureAtlas WalkMan = Assets.Assets.get("image/effect/other/heal.atlas",TextureAtlas.class);
        for (int i = 0; i < 23; i++) {
            // Frame indices start at 0 here.
            walkFrames[i] = WalkMan.findRegion("ef_24",i);
        }
        animation = new Animation<>(frameDuration, walkFrames);

        label = new Label("",GameUtil.getSkinStyleA());
        label.setColor(Color.GREEN);
        label.setWidth(130.f);
        label.setAlignment(1);
    }

    public void showAmount(Monster e, long amount){
        target = e;
        // Clearing finished lets the same instance be reused for another heal.
        finished = false;

        setPosition(target.getX(), target.getY());

        label.setPosition(target.getX(), target.getY()+ target.getHeight());
        label.setText("+ "+amount);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(!finished && target != null) {
            // Plays until the non-looping animation ends, then removes itself.
            if(!animation.isAnimationFinished(elapsed)){
                batch.draw(animation.getKeyFrame(elapsed), target.getX() + target.getWidth()/2 -60, target.getY() + 5);
            }
            else {
                finished = true;
                remove();
            }
            // Label shows only during the first 11 frames, following the target as it moves.
            if(animation.getKeyFrameIndex(elapsed) <=10){
                label.setPosition(target.getX(), target.getY()+ target.getHeight());
                label.draw(batch, parentAlpha);
            }
        }
        else{
            // Removed at once if the effect has finished or has no target.
            remove();
        }
    }
}
