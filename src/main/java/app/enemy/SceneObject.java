/*
 * A looping 30-frame scenery animation drawn at a fixed position, with frames read from an atlas
 * named after the object.
 */
package app.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

import app.game.Assets;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class SceneObject extends Actor {
    private Animation<TextureRegion> animation;
    private float elapsedTime = 0f;
    public SceneObject(float x, float y,String name){
        // Each instance picks its own frame time between 0.05 and 0.07 seconds, so several copies
        // fall out of step.
        float speed=MathUtils.random(0.05f,0.07f);
        TextureRegion[] frames= new TextureRegion[30];
        // The atlas is loaded under the name as given, before the tree names are swapped below,
        // e.g. tree1 reads Tree_2_2-animation 0 to 29 from tree1.atlas.
        TextureAtlas dogAtlas = Assets.Assets.get("image/objects/"+name+".atlas",TextureAtlas.class);
        // Tree names map to their region names inside the atlas
        if(name.equals("tree1")) name="Tree_2_2";
        else if(name.equals("tree2")) name="Tree_2_1";
        else if(name.equals("tree3")) name="Tree_1_1";
        else if(name.equals("tree4")) name="Tree_3_2";
        for (int i=0;i<frames.length;i++){
            frames[i]=dogAtlas.findRegion(name+"-animation",i);
        }
        animation=new Animation<>(speed, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);

        setPosition(x, y);
    }
    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);
        elapsedTime += Gdx.graphics.getDeltaTime();
        TextureRegion frame = animation.getKeyFrame(elapsedTime,true);
        batch.draw(frame, getX(), getY());
    }
}
