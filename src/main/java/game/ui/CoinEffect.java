/*
 * Draws a coin, stone, jewel or panel sprite that either spins in place or flies in a straight
 * line to a fixed spot near the top of the screen, and on arrival credits gold or refreshes the
 * matching status counter. startCollect and startFly each reset the shared state (time, finished,
 * amount, collecting) and must be called before the actor is drawn. draw then advances the
 * animation clock and moves the sprite a fixed step per frame along the angle startFly computed.
 * When the sprite reaches its target it marks itself finished and removes itself from its parent,
 * so one instance can be reused by starting it again.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CoinEffect extends Actor implements app.monster2.Finishable {
    /**
     * Animation clock in seconds. It advances only inside draw, and both start methods set it back
     * to 0.
     */
    private float time = 0f;
    private Animation<TextureRegion> frames;
    private boolean finished;
    /**
     * 'G', 'S', 'J' and 'H' choose the destination and the sprite. Any other char leaves the
     * destination at x = 0, draws nothing while flying and refreshes no counter on arrival.
     */
    private char kind = 'G';
    MoveToAction glow;
    TextureRegion jewelIcon = null;
    TextureRegion stoneIcon = null;
    Image panel = null;
    Vector2 position = new Vector2();
    Vector2 target = new Vector2();
    float angle = 0, speed = 0;
    /**
     * Gold credited on arrival. It is set only for 'G' with a non-empty string, and it is 0 for
     * every other kind.
     */
    private int amount = 0;
    /**
     * True selects the looping in-place animation in draw. In that mode draw never sets finished,
     * so the actor stays until something else removes it or restarts it.
     */
    boolean collecting = false;

    public CoinEffect() {
        TextureRegion[] regions = new TextureRegion[8];
        TextureAtlas atlas = Assets.manager.get("image/effect/other/coin.atlas", TextureAtlas.class);
        // Regions are looked up as coin1..coin8 in order. A missing name leaves a null frame in
        // the animation.
        for(int i = 0 ; i < 8 ; i++) regions[i] = atlas.findRegion("coin" + (i+1));
        frames = new Animation<TextureRegion>(0.06f, regions);

        glow = new MoveToAction();
        glow.setDuration(0.7f);
        glow.setInterpolation(Interpolation.linear);
        setWidth(30); setHeight(30);
    }

    public void startCollect(float x, float y, char kind) {
        this.kind = kind;
        time = 0f; finished = false; amount = 0;
        collecting = true;
        setPosition(x, y);
        // The slower frame duration stays in effect after this call, because startFly does not
        // restore it, so a later gold flight also animates at 0.095 s per frame.
        frames.setFrameDuration(0.095f);
    }

    public void startFly(float x, float y, char kind, String str) {
        this.kind = kind; time = 0; finished = false; amount = 0;
        collecting = false;
        // Every kind flies to the same y, 48 below the top edge. Only x differs per kind, for
        // example 640 - 233 = 407 for gold on a 1280-wide screen.
        float xDest = 0.0f, yDest = (float)((float)Assets.screenHeight - 48);
        if(kind == 'G') {
            xDest = (float)((float)(Assets.screenWidth/2) - 233);
            glow.setDuration(1);
            // --- 획득할 골드량 지정 ---
            if(!str.equals("")) {
                // A non-numeric string makes parseInt throw out of startFly before any position is
                // set.
                amount = Integer.parseInt(str);
                if(amount >= 50000000) amount = 50000000;
            }
        } else if(kind == 'S') {
            xDest = (float)((float)(Assets.screenWidth/2) + 110);
            glow.setDuration(0.7f);
            if(stoneIcon == null) {
                TextureAtlas atlas = GameUtil.getAtlas("icon");
                TextureRegion tr = atlas.findRegion("stone");
                stoneIcon = tr;
            }
        } else if(kind == 'J') {
            xDest = (float)((float)(Assets.screenWidth/2) - 35);
            glow.setDuration(0.7f);
            if(jewelIcon == null) {
                TextureAtlas atlas = GameUtil.getAtlas("icon");
                TextureRegion tr = atlas.findRegion("icon_jewel");
                jewelIcon = tr;
            }
        } else if(kind == 'H') {
            // The panel Image is built once and reused. Later 'H' flights only swap its drawable
            // to the region named "panel_" plus str and reapply the 50x50 size.
            if(panel == null) {
                TextureAtlas atlas = GameUtil.getAtlas("icon");
                TextureRegion tr = atlas.findRegion("panel_" + str);
                Image panel = new Image(tr);
                panel.setWidth(50); panel.setHeight(50);
                this.panel = panel;
            } else {
                TextureAtlas atlas = GameUtil.getAtlas("icon");
                TextureRegion tr = atlas.findRegion("panel_" + str);
                panel.setDrawable(new TextureRegionDrawable(tr));
                panel.setWidth(50); panel.setHeight(50);
            }
            xDest = (float)(Assets.screenWidth - 210);
            glow.setDuration(0.7f);
        }
        setPosition(x, y);
        position.x = x; position.y = y;
        target.x = xDest; target.y = yDest;
        // The heading is fixed once here, so the path is a straight line. From (100, 100) to (407,
        // 672) the distance is about 649, which takes roughly 43 frames at 15 units per frame.
        angle = MathUtils.atan2((float)(target.y - position.y), (float)(target.x - position.x));
        // The step is per drawn frame, not per second, so the flight time depends on the frame
        // rate.
        speed = 15.0f;
    }

    @Override public boolean isFinished() { return finished; }
    @Override public void reset() { finished = false; }

    @Override public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A finished effect draws nothing more, even if it is still attached to a stage.
        if (finished) return;

        if(collecting) {
            time += Gdx.graphics.getDeltaTime();
            batch.draw(frames.getKeyFrame(time, true), getX(), getY(), 35, 35);
        } else {
            // While paused the sprite keeps being drawn at its current spot, and the arrival test
            // below still runs.
            if(GameUtil.pauseFlag == false) {
                time += Gdx.graphics.getDeltaTime();
                float xSpeed = MathUtils.cos(angle) * speed;
                float ySpeed = MathUtils.sin(angle) * speed;
                float x2 = position.x + xSpeed;
                float y2 = position.y + ySpeed;
                position.set(x2, y2);
                setPosition(position.x, position.y);
            }

            if(kind == 'G') {
                batch.draw(frames.getKeyFrame(time, true), getX(), getY());
            } else if(kind == 'S') {
                if(stoneIcon != null) {
                    batch.draw(stoneIcon, getX(), getY());
                }
            } else if(kind == 'J') {
                if(jewelIcon != null) {
                    batch.draw(jewelIcon, getX(), getY());
                }
            } else if(kind == 'H') {
                panel.setPosition(getX(), getY());
                panel.draw(batch, parentAlpha);
            }

            // --- 목적지에 도착 시 소멸 ---
            if(target.epsilonEquals(position, 10.0f) || getY() >= (float)Assets.screenHeight) {
                finished = true;
                if(kind == 'G') {
                    if(amount > 0) {
                        try {
                            // A failure while saving gold is only printed; the gold label is
                            // refreshed either way.
                            SaveManager.getInstance().addGold(true, amount);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    StatusLabels.getInstance().refreshGold();
                } else if(kind == 'S') StatusLabels.getInstance().refreshKey();
                else if(kind == 'J') StatusLabels.getInstance().refreshDiamond();

                // The actor detaches itself after crediting, so the caller never needs to remove
                // it.
                remove();
            }
        }
    }

    /** The name the quest dialog launches a reward flight by; the same as startFly. */
    public void launch(float x, float y, char kind, String str) {
        startFly(x, y, kind, str);
    }
}
