/*
 * Plays a one-shot level-up animation chosen by a type char. The constructor builds two
 * animations: a 24-frame sequence read from one atlas, and a 16-frame sequence cut 4 by 4 from a
 * single sheet. play, or its alias start, sets the type, clears finished and moves the actor. draw
 * shows the matching sequence once, then removes the actor when it ends.
 */
package game.ui;

import app.game.Assets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.skill.BaseSkill;

public class LevelUpEffect extends BaseSkill {
    public Animation<TextureRegion> sparkleFrames;
    
    char effectType = '1';

    public LevelUpEffect() {
        
        // At 0.04 s per frame, the 24 frames last 0.96 s in total.
        this.frameDuration = 0.04f; 

        // 레벨업 효과
        TextureRegion[] frames = new TextureRegion[24];
        TextureAtlas atlas;

        atlas = Assets.instance.get("image/effect/other/levelUp.atlas", TextureAtlas.class);

        for (int i = 0; i < frames.length; i++) {
            // Region indexes here run from 0 to 23.
            frames[i] = atlas.findRegion("ef_21", i);
        }
        
        this.animation = new Animation<>(this.frameDuration, frames);

        // 2, C타입: 반짝이는 원본 가져와서 자르기
        TextureRegion[] newFrames2 = new TextureRegion[16];
        atlas = Assets.instance.get("image/effect/other/other.atlas", TextureAtlas.class);
        TextureRegion sparkleTexture = atlas.findRegion("levelUp2");
        
    

        // 16개 프레임을 4x4로 분할
        int firstCut = sparkleTexture.getRegionWidth() / 4;
        int secondCut = sparkleTexture.getRegionHeight() / 4;
        
        TextureRegion[][] tmp = sparkleTexture.split(firstCut, secondCut); 
        int index = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                newFrames2[index++] = (TextureRegion) tmp[i][j];
            }
        }
        // The 16 frames at 0.045 s last 0.72 s. Types '2' and 'C' share this animation and differ
        // only in draw offset and size.
        sparkleFrames = new Animation<>(0.045f, newFrames2);
    }

    public void play(float x, float y, char t) {
    	// A type char other than '1', '2' or 'C' matches no case in draw, so nothing is drawn and
    	// finished stays false.
    	effectType=t;
        this.finished = false;
        
        this.setPosition(x, y);
    }


    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void reset() {
        // reset delegates to the inherited release.
        super.release(); 
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (finished) return;
        switch(effectType) {
        case '1':
        	// getKeyFrame is non-looping here. Once elapsed passes the animation's length, the
        	// actor is removed instead of holding the last frame.
        	if (animation.isAnimationFinished(elapsed)) {
                finished = true;
                this.remove();
                return;
            } else {
            	batch.draw(animation.getKeyFrame(elapsed), this.getX(), this.getY());
            }
        	break;
        case '2':
        	if (sparkleFrames.isAnimationFinished(elapsed)) {
                finished = true;
                this.remove();
                return;
            } else {
                TextureRegion currentFrame = sparkleFrames.getKeyFrame(elapsed);
                // Drawn at 256 square, shifted 60 left and 40 down from the actor's position. The
                // 'C' case below uses 450 square with no shift.
                batch.draw(currentFrame, this.getX()-60, this.getY()-40, 256, 256);
            }
        	break;
        case 'C':
        	if (sparkleFrames.isAnimationFinished(elapsed)) {
                finished = true;
                this.remove();
                return;
            } else {
                TextureRegion currentFrame = sparkleFrames.getKeyFrame(elapsed);
                batch.draw(currentFrame, this.getX(), this.getY(), 450, 450);
            }
        	break;
        }
        

    }

    /**
     * Same as play.
     */
    public void start(float x, float y, char t) {
        play(x, y, t);
    }
}
