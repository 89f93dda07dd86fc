/*
 * Shows a spinning, pulsing box that drifts slowly upward until launched, then plays a burst while
 * a MultiSkill does the attack. activate must run first: it places the box, resets all motion
 * state and picks a skill letter, randomly on 'R'. Each draw before launch renders the pulse and
 * box, then updates a one-second shrink/grow cycle and a random wander step. launch hands the hero
 * list, monster list, target and letter to one reused MultiSkill, and draw then plays the burst
 * until it ends and calls finish.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class TouchSkill extends BaseSkill {

	public MultiSkill blast;
	private Vector2 flyPos = new Vector2();//오브젝트 충돌용
	private Vector2 velocity = new Vector2();
	private Vector2 step = new Vector2();
	private Vector2 delta = new Vector2();
	private Vector2 target2 = new Vector2();
	private boolean moving = false;
	private long elapsed2 = 0;
	/**
	 * Letters 'R' picks from in activate.
	 */
	private char[] letters = { 'A', 'B', 'C', 'D', 'E' };
	public char activate = 'A';// 스킬set을 랜덤으로

	Image boxA = null, boxB = null, boxC = null, boxD = null, boxE = null;
	Image currentBox = null;

	private boolean shrinking = false;
	private boolean pulsing = false;
	float scaleX = 1, scaleY = 1;
	float spin = 0f;
	float timer = 0;
	/**
	 * Hero list; it hides BaseSkill's targets, which holds the monsters and is reached as
	 * super.targets.
	 */
	Array<Hero2> targets;
	
	public int blastDamage;
	public int hitLimit;
	public int tierA;
	public int tierB;
	public int tierC;

	public Animation<TextureRegion> pulseAnim;

	public TouchSkill(Array<Hero2> target, int blastDamage, int hitLimit, int tierA, int tierB, int tierC) {
		targets = target;
		this.blastDamage = blastDamage;
		this.hitLimit = hitLimit;
		this.tierA = tierA;	this.tierB = tierB;	this.tierC = tierC;
		
		frameDuration = 0.08f;
		TextureRegion[] frames = new TextureRegion[5];
		TextureAtlas ta = Assets.Assets.get("image/effect/other/touchSkill1.atlas", TextureAtlas.class);
		for (int i = 0; i < 5; i++) {
			frames[i] = ta.findRegion("ef_6", i);
		}
		animation = new Animation<TextureRegion>(frameDuration, frames);
		// The last value set stays in frameDuration: 0.07, the pulse rate.
		frameDuration = 0.07f;
		TextureRegion[] frames2 = new TextureRegion[9];
		TextureAtlas ta2 = Assets.Assets.get("image/effect/other/touchSkill2.atlas", TextureAtlas.class);
		for (int i = 0; i < 9; i++) {
			frames2[i] = ta2.findRegion(i + "");
		}
		pulseAnim = new Animation<TextureRegion>(frameDuration, frames2);

// 기본 준비 상태 (pulse 애니메이션만)
		active = false;

// 히트 판정용 Area 크기
		setMaxHits(1);
		hitArea.setSize(80, 80);
	}

	/**
	 * Box images are built lazily, one per letter, and reused. A letter outside 'A' to 'E' leaves
	 * currentBox from an earlier call, or null on the first.
	 */
	public void activate(float x, float y, Array<Monster> monsters, char c) {// 매번불러야

		super.targets = monsters;// 다음 타겟들을 위해
		setBounds(x - 50, y - 50, 60, 60);
		hitArea.setPosition(getX() - 10, getY() - 10);
		moving = false;
		// Wander speed is 0.8 to 1 pixel per frame.
		speed = MathUtils.random(0.8f, 1);
		launched = false;
		active = true;

		scaleX = scaleY = 1f;
		spin = 0;
		pulsing = false;
		shrinking = false;
		finished = false;
		elapsed = 0;
		timer = 0;

		if (c == 'R') {
			activate = letters[MathUtils.random(0, letters.length - 1)];
		} else {
			activate = c;
		}

		if (activate == 'A') {
			if (boxA == null) {
				boxA = new Image(GameUtil.getAtlas("icon").findRegion("touchBoxA"));
				boxA.setWidth(60);
				boxA.setHeight(60);
			}
			currentBox = boxA;
		} else if (activate == 'B') {
			if (boxB == null) {
				boxB = new Image(GameUtil.getAtlas("icon").findRegion("touchBoxB"));
				boxB.setWidth(60);
				boxB.setHeight(60);
			}
			currentBox = boxB;
		} else if (activate == 'C') {
			if (boxC == null) {
				boxC = new Image(GameUtil.getAtlas("icon").findRegion("touchBoxC"));
				boxC.setWidth(60);
				boxC.setHeight(60);
			}
			currentBox = boxC;
		} else if (activate == 'D') {
			if (boxD == null) {
				boxD = new Image(GameUtil.getAtlas("icon").findRegion("touchBoxD"));
				boxD.setWidth(60);
				boxD.setHeight(60);
			}
			currentBox = boxD;
		} else if (activate == 'E') {
			if (boxE == null) {
				boxE = new Image(GameUtil.getAtlas("icon").findRegion("touchBoxE"));
				boxE.setWidth(60);
				boxE.setHeight(60);
			}
			currentBox = boxE;
		}
		// ✅ 상태 초기화
		currentBox.setRotation(0);
		currentBox.setScale(1);
		pulseAnim.setFrameDuration(0.07f);
	}

	/**
	 * blast is created on the first launch only and restarted on later ones, so its constructor
	 * values come from this object's fields at that moment.
	 */
	public void launch(Vector2 target) {
		if (blast == null) {
			blast = new MultiSkill(blastDamage, hitLimit, tierA,tierB,tierC);

		}
		blast.start(targets,super.targets, target, activate);
		if(GameUtil.battleGroup!=null)GameUtil.battleGroup.addActor(blast);
		launched = true;
		active = false;
		elapsed = 0;
		pulseAnim.setFrameDuration(0.04f);
	}

	@Override
	public void draw(Batch spriteBatch, float parentAlpha) {
		super.draw(spriteBatch, parentAlpha);
		// Nothing draws until activate has set a box.
		if (currentBox == null)
			return;
		if (launched) {
			if (!animation.isAnimationFinished(elapsed)) {
				if (!GameUtil.hideEffects)
					spriteBatch.draw(animation.getKeyFrame(elapsed), getX() - 70, getY() - 60);
			} else {
				finish();
			}
		} else {

			// ✅ pulse 애니메이션
			if (!GameUtil.hideEffects)
				spriteBatch.draw(pulseAnim.getKeyFrame(elapsed, true), getX() - 35, getY() - 35);

			currentBox.setPosition(getX(), getY());
			if (!GameUtil.hideEffects)
				currentBox.draw(spriteBatch, parentAlpha);

			if (GameUtil.pauseFlag)
				return;

			// Phases last one second of real time, but scale and spin change per frame: at 60
			// frames a second the box shrinks by about 0.072, then grows back.
			timer += Gdx.graphics.getDeltaTime();

			// While shrinking is false the box gets smaller; the flag's meaning is the reverse of
			// its name.
			if (!shrinking) {
				// 작아지는 중
				scaleX -= 0.0012f;
				scaleY -= 0.0012f;
				spin += pulsing ? 0.2f : -0.2f; // 왼쪽 or 오른쪽 회전

				currentBox.setScale(scaleX, scaleY);
				currentBox.setRotation(spin);

				if (timer >= 1f) {
					shrinking = true;
					timer = 0f;
				}
			} else {
				// 커지는 중
				scaleX += 0.0012f;
				scaleY += 0.0012f;
				spin += pulsing ? -0.2f : 0.2f; // 오른쪽 or 왼쪽 회전 반전

				currentBox.setScale(scaleX, scaleY);
				currentBox.setRotation(spin);

				// After a full shrink and grow, pulsing flips, which reverses the spin direction
				// of both phases.
				if (timer >= 1f) {
					shrinking = false;
					timer = 0f;

					// ✅ 크기 한 번 커졌다가 작아졌다 끝났을 때 회전 방향 반전
					if (!pulsing)
						pulsing = true;
					else
						pulsing = false;
				}
			}

			if (moving) {
				// ✅ 이동 처리
				flyPos.set(getX(), getY());
				// Moves one speed-length step toward target2 and snaps to it once within a step.
				delta.set(target2).sub(flyPos).nor();
				velocity.set(delta).scl(speed);
				step.set(velocity);
				if (flyPos.dst(target2) > step.len()) {
					flyPos.add(step);
				} else {
					flyPos.set(target2);
					moving = false;
				}
				setPosition(flyPos.x, flyPos.y);
				hitArea.setPosition(getX() - 10, getY() - 10);

				// New targets never lie below the current y, so the box drifts up until it reaches
				// the screen top or right edge and calls release.
				if (flyPos.y >= Assets.screenHeight || flyPos.x >= Assets.screenWidth) {
					moving = false;// 벽면에 부딪혔으면
					release();
				}

			} else {
				// ✅ 새로운 목표 생성
				float newX = getX();
				float newY = getY();
				// Near the right edge the next target can only lie to the left, 0 to 50 pixels,
				// keeping the box on screen.
				if (newX >= Assets.screenWidth - 50) {
					target2.set(MathUtils.random((newX - 50), newX), MathUtils.random(newY, newY + 50));
				} else {
					target2.set(MathUtils.random((newX - 50), newX + 50), MathUtils.random(newY, newY + 50));
				}

				moving = true;
			}

		}
	}


	/** Wandering until tapped (active), then launched. */
	public boolean active;
	private boolean launched;
	/** Wander speed. */
	private float speed;
}
