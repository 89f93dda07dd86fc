/*
 * Throws a spinning bomb from the caster toward a target point. When the bomb is within one step
 * of that point, it explodes: each targetable monster overlapping the 80x80 hit area takes one
 * hit, the explosion sound plays once, and the eight-frame explosion is drawn until it ends and
 * finish is called. begin must run first to copy the targets, place the bomb at the caster and set
 * the aim point.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import f1.Animation;
import f1.Sprite;
import f1.SpriteBatch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import u1.Vector2;
import com.badlogic.gdx.Gdx;

public class BombSkill extends BaseSkill {
	/**
	 * Decreases 18 degrees per unpaused flight frame.
	 */
	float spinAngle = 0;
	public float elapsed4 = 0;
	public Sprite bombSprite;
	private Vector2 position = new Vector2(), velocity = new Vector2(), step = new Vector2();
	private Vector2 targetDelta = new Vector2(), targetPos = new Vector2();
	/**
	 * Copy of the targets, emptied on the first explosion frame so each monster is hit at most
	 * once.
	 */
	Array hitList = new Array();

	public BombSkill() {
		super();
		
		this.bombSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("bom"));
		setBounds(0, 0, bombSprite.getRegionWidth(), bombSprite.getRegionHeight());
		setLayer(1);
		
		TextureRegion[] frames = new TextureRegion[8];
		TextureAtlas atlas = Assets.manager.get("image/effect/bomSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < 8; i++) {
			frames[i] = atlas.findRegion("explosion_4", i);
		}
		animation = new com.badlogic.gdx.graphics.g2d.Animation<>(0.055f, frames);
		hitArea.set(0, 0, 80, 80);
	}

	@Override
	public void begin(Hero2 caster, com.badlogic.gdx.utils.Array<Monster> targets, com.badlogic.gdx.math.Vector2 target) {
		super.begin(caster, targets, target);
		hitList.clear();
		for (int i = 0; i < targets.size; i++) 
			hitList.add(targets.get(i));
		
		// Starts at the caster's centre when facing right and at its left edge otherwise, 15 px
		// up.
		setPosition(caster.facingRight ? (caster.getX() + caster.getWidth() / 2) : caster.getX(), caster.getY() + 15);
		
		this.speed = 14;
		started = false;
		elapsed4=0;
		targetPos.set(target.x -25, target.y -5);
	}

	@Override
	public void update(SpriteBatch batch, float delta) {
		super.update(batch, delta);

		position.set(getX(), getY());
		// The step is a fixed 14 px per frame toward the aim point and ignores delta. From 100 px
		// away, the bomb flies 7 frames before it explodes.
		targetDelta.set(targetPos).sub(position);
		// target direction
		targetDelta.nor();
		// flying velocity
		velocity.set(targetDelta).scl(speed);
		// flying distance
		step.set(velocity);
		
		// The bomb explodes where it is once the remaining distance is within one step; it is not
		// snapped to the aim point.
		if (position.dst(targetPos) > step.len()) { // bom 던지는중
			position.add(step);

			// While paused, the added step is discarded, because position is reloaded from the
			// actor next frame.
			if (!GameUtil.pauseFlag) {
				bombSprite.setRotation(spinAngle);
				setRotation(bombSprite.getRotation());
				spinAngle -= 18;
				setPosition(position.x, position.y);
				hitArea.setPosition(getX() - 20, getY() - 20);
			}

			if (!GameUtil.hideEffects)
				batch.draw(bombSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		} 
		else {  // bom 폭발중
			// The explosion clock uses the global frame delta rather than the delta parameter.
			elapsed4 += Gdx.graphics.getDeltaTime();
			for (int j = hitList.size; --j >= 0;) {
				Monster m = (Monster) hitList.get(j);

				if (GameUtil.isTargetable(m)) {
					if (hitArea.overlaps(m.getBounds())) { 
						// Damage 200 against type 'B' with bonusDefense 50 becomes 300; a crit
						// with aggroCount 20 then makes it 360.
						long total = damage;
						if (m.monsterType == 'B' && caster.bonusDefense > 0)
							total += caster.bonusDefense * total / 100;

						boolean crit = GameUtil.rollOutOfTen(offsetX / 10f);
						if (crit)
							total += aggroCount * total / 100;

						m.dealDamage("darkKnight", total, crit);	
					}
				}
				hitList.removeIndex(j);
			}

			// 폭발 사운드
			if (started == false) {
				started = true;
				SoundManager.getInstance().playSoundIdleWithVolume("explosion4", 0.5f);			
			}
			
			// finish is called only after the whole explosion animation has been drawn.
			if (!animation.isAnimationFinished(elapsed4)) {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed4), getX() - 55, getY() - 40);
			} else {
				finish();
			}
		}
	}

	/** Set once the bomb has exploded. */
	private boolean started;
	/** Flight speed. */
	private float speed;
}
