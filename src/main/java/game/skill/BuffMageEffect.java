/*
 * Throws a mage potion in one of two modes, chosen by the launch flag. In launched mode a looping
 * 16-frame sheet animation travels straight toward endPos and damages each monster it overlaps at
 * most once per cast. Otherwise a small spinning potion flies the same way until it first overlaps
 * a targetable monster. It then damages that monster, plays an 8-frame explosion at the impact
 * point, applies slowed splash damage once to monsters inside hitArea2, and calls finish when the
 * explosion ends. launch resets hasHit, damageDone, position and heading, and draw both renders
 * and moves the effect on each call.
 */
package game.skill;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import game.hero.Hero2;

public class BuffMageEffect extends BaseSkill {

	/**
	 * Monsters already damaged by the launched bolt in the current cast; compared by identity and
	 * cleared on each launched cast, so a monster that stays inside hitArea for many frames is
	 * damaged once.
	 */
	Array hitList = new Array();
	private boolean launched = false;
	/**
	 * 80x80 splash area; it is moved to the impact point when the potion hits, and monsters
	 * overlapping it take the splash damage.
	 */
	public Rectangle hitArea2 = new Rectangle();
	/**
	 * Rotation in degrees for the potion sprite; it drops by 10 on each unpaused frame, turning
	 * the sprite clockwise.
	 */
	float spin;
	private Sprite weaponSprite;
	private Animation<TextureRegion> explosionAnim;
	public BuffMageEffect() {
		spin = 0f;
		weaponSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion(
						"buffMagePotion"));
		setHitLimit(1);
		
		frameDuration = 0.1f;
		
		int col = 4;
		int row = 4;
	
		int index = 0;
		// Holds col * row = 16 frames, filled row by row, so index runs 0..15 as flames[i][j] is
		// read left to right, top to bottom.
		TextureRegion tex[] = new TextureRegion[16];

		Texture buffMageSkillImg = Assets.instance.get(
				"image/effect/buffMageSkill.png", Texture.class);
		// Cuts the sheet into equal cells of a quarter of its width and height; for example, a
		// 512x512 sheet gives 128x128 cells.
		TextureRegion[][] flames = TextureRegion.split(buffMageSkillImg,
				buffMageSkillImg.getWidth() / col,
				buffMageSkillImg.getHeight() / row);

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				tex[index] = flames[i][j];
				index++;
			}
		}
		frameDuration = 0.06f;
		// 16 frames at 0.06 s give a 0.96 s cycle, which draw loops for as long as the bolt flies.
		animation = new Animation<TextureRegion>(frameDuration, tex);
		
		hitArea2.setSize(80f, 80f);
		
		frameDuration = 0.06f;
		TextureRegion[] tex2 = new TextureRegion[8];

	


		for (int i = 0; i< 8;i++){
			TextureAtlas buff1009Atlas = Assets.instance . get("image/effect/buffMageExplosion.atlas", TextureAtlas.class);
			// Regions are named appear1 to appear8, so loop index i maps to "appear" + (i + 1).
			tex2[i] = buff1009Atlas.findRegion("appear"+(i+1));
		
		}
		// The explosion is read without looping; 8 frames at 0.06 s end after 0.48 s, and that end
		// triggers finish in draw.
		explosionAnim = new Animation<TextureRegion>(frameDuration, tex2);
	}

	public void launch(Hero2 hero, Array<Monster> monsters, Vector2 endPos,
			boolean launch) {

		
		super.begin(hero, monsters, endPos);

		
		this.launched = launch;
		this.hasHit = false;
		this.damageDone = false;
		if (launched) {
			hitList.clear();
			// Per-frame step before scaleBoost; the launched bolt moves 1.2 slower than the hero's
			// jumpHeight, while the potion uses jumpHeight unchanged.
			arcHeight = hero.jumpHeight-1.2f;
			float projWidth = 180;
			float projHeight = 150;
			setSize(projWidth, projHeight);
			// Percentage scaling with integer division: damage 200 and skill1Damage 150 give 300.
			// Only the launched mode scales damage here.
			this.damage = damage*hero.skill1Damage/100;
			setPosition(hero.getX() + hero.getWidth() / 2 - 20, hero.getY()-55);
			float cx = getX() + getOriginX();
			float cy = getY() + getOriginY();
		
			// point runs from the sprite's origin to endPos; angle() returns degrees in 0..360,
			// and subtracting 360 gives the same visual rotation.
			point.set(endPos.x - cx, endPos.y - cy);
			float dist = point.angle();
			setRotation((dist) - 360);
			// Heading in radians for movement, measured from the left edge at mid-height, so it
			// can differ slightly from the drawn rotation.
			angle = MathUtils.atan2(endPos.y - (getY() + getHeight() / 2),
					endPos.x - getX());

			hitArea.set(getX(), getY(), 80f, 80f);

			SoundManager.getInstance().playSoundIdleDefault("launch10");
		}

		else {
			arcHeight = hero.jumpHeight;
			float projWidth = 28;
			float projHeight = 56;
			setSize(projWidth, projHeight);
			setHitLimit(1);
			// The 40x40 hitArea starts at the potion's corner and is moved to each new position in
			// draw.
			setPosition(hero.getX() + hero.getWidth() / 2 + 10, hero.getY());
			hitArea.set(getX(), getY(), 40f, 40f);
			float cx = getX() + getOriginX();
			float cy = getY() + getOriginY();
			
			point.set(endPos.x - cx, endPos.y - cy);
			float dist = point.angle();
		
			angle = MathUtils.atan2(endPos.y - (getY() + getHeight() / 2),
					endPos.x - getX());

			// Rotation and spin restart at zero, so every throw starts upright.
			setRotation(0f);

			spin = 0f;
			
			
			SoundManager.getInstance().playSoundIdleDefault("launch1");
		}
	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);
	if (launched){
		if (!GameUtil.hideEffects)batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
	
		// While paused the bolt is still drawn, but movement and hit checks are skipped.
		if (GameUtil.pauseFlag) return;
			float newX = getX();
			float newY = getY();

			// One step per draw call: with angle 0 and a scaleBoost result of 5, x grows by 5 each
			// frame.
			newX += MathUtils.cos(angle) * GameUtil.scaleBoost(arcHeight);
			newY += MathUtils.sin(angle) * GameUtil.scaleBoost(arcHeight);

			setPosition(newX, newY);
			// The hit box is offset by (50, 40) from the sprite corner to sit inside the larger
			// bolt image.
			hitArea.setPosition(newX+50, newY +40);

			destroyIfOffscreen(newX, newY);

			if (targets != null) {
				for (int i = 0; i < targets.size; i++) {

					Monster m = targets.get(i);
					if (GameUtil.isTargetable(m) && hitArea.overlaps(m.getBounds())) {

						if (!hitList.contains(m, true)) {
							hitList.add(m);
							dealDamage(m);
							

						}
					}
				}
			}

		
	}
	else {
		if (!hasHit) {
			
			// Drawn with the rotation from the previous frame, because spin is applied to the
			// sprite only after this draw.
			if (!GameUtil.hideEffects)batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
					getHeight(), getScaleX(), getScaleY(), getRotation());
			if (GameUtil.pauseFlag) return;

			weaponSprite.setRotation(spin);
			setRotation(weaponSprite.getRotation());
			spin -= 10f;
			
			
			float newX = getX();
			float newY = getY();

			newX += MathUtils.cos(angle) * GameUtil.scaleBoost(arcHeight);
			newY += MathUtils.sin(angle) * GameUtil.scaleBoost(arcHeight);
			
			
			setPosition(newX, newY);
			hitArea.setPosition(newX, newY);

			destroyIfOffscreen(newX, newY);
		
			// Only the first overlapping targetable monster takes the direct hit; the break stops
			// the scan, and with hasHit set the potion no longer moves.
			for (int i = 0; i < targets.size; i++) {
				Monster m = targets.get(i);
				if (GameUtil.isTargetable(m) && (m.getBounds().overlaps(hitArea))) {
					
					dealDamage(m);
					hitArea2.setPosition(getX()+25, getY()-10);
					hasHit = true;
					// Resetting elapsed makes the explosion start at its first frame.
					elapsed = 0;

					break;
				}
			}
		} 
		else {
			if (!GameUtil.hideEffects)batch.draw(explosionAnim.getKeyFrame(elapsed), getX()-5, getY()-35, 140,141);
			if (GameUtil.pauseFlag) return;

			// damageDone limits the splash to the first unpaused explosion frame.
			if (!damageDone) {
			
				damageDone = true;
				
				for (int i = 0; i < targets.size; i++) {
					Monster m = targets.get(i);
					if ( GameUtil.isTargetable(m) && m.getBounds().overlaps(hitArea2) && !m.dead) {					
					// The splash deals 70% of damage, e.g. 300 becomes 210.
					long bdmg = damage * 70/100;
					// Monsters of type 'B' take bonusDefense percent more: 210 with bonusDefense
					// 20 becomes 252.
					if (m.monsterType == 'B' && bonusDefense > 0)bdmg = bdmg+bonusDefense*bdmg/100;
					// A critical splash adds aggroCount percent: 252 with aggroCount 50 becomes
					// 378.
					boolean crit = GameUtil.rollOutOfTen(offsetX / 10f);
					if (crit) bdmg = bdmg+aggroCount*bdmg/100;
					m.applySlow(caster.getSkillName(), bdmg, crit, 0.6f);
					
					}
				}
			} 

			if (explosionAnim.isAnimationFinished(elapsed)) {
				finish();
			} 
		}
	}
	
	}

	/** Travel per frame before scaleBoost. */
	private float arcHeight;
	/** Set once the bolt has hit. */
	private boolean hasHit;
	/** Set once the splash damage has been dealt. */
	private boolean damageDone;
}
