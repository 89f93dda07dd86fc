/*
 * Drives the shots of several skull monsters, with the image and start offset picked by the
 * monster's C() value. reset aims a shot at the castle: draw moves it by
 * GameUtil.scaleBoost(speed) each unpaused frame while O() is at least 187, then shakes the
 * screen, shows the damage and ends it. spawnTargeted instead sends the skull4 arrow at a hero,
 * stepping by speed times the frame delta along angle. It damages the first hero in targets that
 * canHit accepts and whose body's f check against hitArea passes. One of the two must run before
 * draw.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import f1.Animation;
import f1.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import f1.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

public class SkullSkill extends BaseSkill {
    /**
     * Compared by equals against skull1, skull2, skull4, skull7 and skull11; any other value gets
     * no start position in reset and no image in draw.
     */
    String skullType = "";

    Sprite skull1Image = null;
    Sprite skull4Image = null;
    Sprite skull11Image = null;
    Sprite skull7Image = null;

    public SkullSkill() {
        skull1Image = new Sprite(Assets.manager.A("image/monster/skulls/skull1/skull1Skill.png", Texture.class));
        skull4Image = new Sprite(Assets.manager.A("image/monster/skulls/skull4/Arrow.png", Texture.class));
        skull11Image = new Sprite(Assets.manager.A("image/monster/skulls/skull11/Spear.png", Texture.class));
    }

    public void reset(Monster monster, long damage) {
        finished = false;
        elapsed = 0f;
        this.damage = damage;
        s0(0f);
        // side is forced to 'D', so draw takes the castle branch even if an earlier spawnTargeted
        // call set 'E'.
        side = 'D';
        skullType = monster.C();
        float startX, startY;

        if (skullType.equals("skull1")) {
            startX = monster.O() - 20f;
            startY = monster.Q();
        } else if (skullType.equals("skull4")) {
            startX = monster.O() - 50f;
            startY = monster.Q() + 54f;
            q0(startX, startY);
            speed = 16f;
            return;
        } else if (skullType.equals("skull2")) {
            // The skull2 animation is built on first use and then reused: three frames of ef_5 at
            // 0.1 s each.
            if (animation == null) {
                TextureRegion[] frames = new TextureRegion[3];
                TextureAtlas atlas = Assets.manager.A("image/monster/skulls/skull2/skull2Skill2.atlas", TextureAtlas.class);
                for (int i = 0; i < 3; i++) frames[i] = atlas.q("ef_5", i);
                animation = new Animation<>(0.1f, frames);
            }
            startX = monster.O() - 125f;
            startY = monster.Q() + 40f;
            q0(startX, startY);
            speed = 14.5f;
            return;
        } else if (skullType.equals("skull7")) {
            // The skull7 bomb sprite is created anew on every reset.
            skull7Image = new Sprite(Assets.manager.A("image/monster/skulls/skull6/Bomb.png", Texture.class));
            startX = monster.O() + 30f;
            startY = monster.Q();
        } else if (skullType.equals("skull11")) {
            startX = monster.O() - 90f;
            startY = monster.Q() + 70f;
        } else {
            // An unknown type returns before q0 and speed, so both keep the values from the shot's
            // previous use.
            return;
        }
        q0(startX, startY);
        speed = 15f;
    }

    public void spawnTargeted(Monster monster, Hero2 target, Array<Hero2> heroes, char side, long damage) {
        this.targets = heroes;
        this.side = side;
        finished = false;
        elapsed = 0f;
        this.damage = damage;
        triggered = false;
        s0(0f);
        skullType = monster.C();
        // This value is multiplied by the frame delta in draw: at 60 frames a second, 1250 / 60 is
        // about 21 units a frame.
        speed = 1250f;

        float startX = monster.O() - 50f;
        float startY = monster.Q() + 54f;
        q0(startX, startY);
        v0(84f, 12f);
        o0(16);

        // With no target the shot ends before hitArea, rotation and angle are set.
        if (target == null) {
            finish();
            return;
        }
        hitArea.set(getX(), getY(), 50f, 50f);
        Rectangle b = target.getBody();
        float cx = O() + D();
        float cy = Q() + E();
        point.set(b.x - 40f - cx, b.y - cy);
        // The sprite's rotation is the angle of point less 180.
        setRotation(point.angle() - 180f);
        angle = MathUtils.random(b.y - Q(), b.x - 40f - O());
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        if (finished) return;
        if (side == 'E') {
            // This branch always draws skull4Image, whatever skullType holds.
            batch.draw(skull4Image, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            if (GameUtil.pauseFlag) return;
            float x = O(), y = Q();
            float stepX = speed * Gdx.graphics.getDeltaTime() * MathUtils.cos(angle);
            float stepY = speed * Gdx.graphics.getDeltaTime() * MathUtils.sin(angle);
            x += stepX;
            y += stepY;
            q0(x, y);
            // hitArea, 50 by 50, follows the shot with a y offset of -5.
            hitArea.setPosition(x, y - 5f);
            onMoved(x, y);

            if (targets == null) return;
            for (int i = 0; i < targets.size; i++) {
                Hero2 target = targets.get(i);
                if (canHit(target) && target.getBody().f(hitArea)) {
                    target.updateBuffTimer(damage);
                    finish();
                    return;
                }
            }
        } else {
            if (!GameUtil.pauseFlag) {
                if (O() >= 187f) {
                    A0(O() - GameUtil.scaleBoost(speed));
                } else {
                    ShakeEffect.getInstance().start(6f, 250f, true);
                    // The damage text sits 30 above Q() for skull1 and 5 under it for the other
                    // types.
                    GameUtil.spawnFloatingText(182f, skullType.equals("skull1") ? Q() + 30f : Q() - 5f, (int) damage);
                    finish();
                }
            }

            // Drawing still happens while paused and on the frame the shot finishes; only the
            // motion depends on pauseFlag.
            TextureRegion frame = null;
            if (skullType.equals("skull1")) {
                frame = skull1Image;
            } else if (skullType.equals("skull4")) {
                frame = skull4Image;
            } else if (skullType.equals("skull2")) {
                frame = animation.getKeyFrame(elapsed, true);
            } else if (skullType.equals("skull7")) {
                frame = skull7Image;
            } else if (skullType.equals("skull11")) {
                frame = skull11Image;
            } else {
                return;
            }

            batch.draw(frame, getX(), getY());
        }
    }

    /** Damage of this shot, given by the firing monster. */
    private long damage;
    /** 'E' flies at the target hero; 'D' (the default) flies left to the castle. */
    private char side;
    /** Flight speed. */
    private float speed;
    /** Heroes this shot may hit. */
    private Array<Hero2> targets;
    private boolean triggered;
}
