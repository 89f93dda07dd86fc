/*
 * Runs a boss monster that alternates between walking, idling, a two-part attack and dying. The
 * boss also runs a periodic shield cycle. setup builds its animations once per instance and resets
 * the per-spawn state. render runs every frame as a state machine on animState ('D', 'I', 'W',
 * 'A', and a default pose), with updateDash steering the walk toward random targets. A timer on
 * lifeSteal fills selectionMarker from 0 to its maximum, then turns on a looping aura for 10 units
 * of auraElapsed. When moveState is 'E', sprites are mirrored by facingRight, movement comes from
 * updateMovement, and hits go to currentTarget instead of the HUD.
 */
package app.monster;

import app.data.MonsterData;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.GolemSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import app.scene.Stage2;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import widget.ProgressBar;
import b2.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class GolemBoss
  extends Monster
{
  /**
   * Second attack, built from the "Attack-2" regions; it plays when attackPhase is '2'.
   */
  private FrameAnimation<TextureRegion> attackTwoAnim;
  /**
   * Looping shield aura, drawn while isShielded.
   */
  private FrameAnimation<TextureRegion> auraAnim;
  /**
   * One-shot effect, started once the second attack reaches frame index 4.
   */
  private FrameAnimation<TextureRegion> fxAnim;
  /**
   * Scratch vectors reused on every updateDash call, so steering allocates nothing per frame.
   */
  private Vector2 movePos = new Vector2();
  private Vector2 velocity = new Vector2();
  private Vector2 steering = new Vector2();
  private Vector2 desired = new Vector2();
  private Vector2 target = new Vector2();
  private String skinName = "";
  private float targetX = 0.0F;
  private float targetY = 0.0F;
  /**
   * True while updateDash is chasing target; no new target is picked until this is false again.
   */
  private boolean moving = false;
  /**
   * 'W' dashes left until x reaches 187 and then attacks; 'M' dashes to x 187 and then idles. The
   * end of the second attack sets 'M'.
   */
  private char mode = 'W';
  /**
   * Value lifeSteal must reach before shield preparation starts; each spawn seeds it and each
   * started cycle re-rolls it.
   */
  private float nextEffectTime = 0.0F;
  /**
   * Selects which attack 'A' plays; each finished attack flips it, so the two alternate.
   */
  private char attackPhase = '1';
  private boolean auraActive = false;
  private float auraTime = 0.0F;
  
  public GolemBoss()
  {
    // Replaces the global GolemSkill pool on every construction, with initial capacity 1 and at
    // most 3 free objects kept.
    Pools.set(GolemSkill.class, new Pool<GolemSkill>(1, 3)
    {
      @Override
      protected GolemSkill newObject()
      {
        GameUtil.discard("GolemSkill newObject()!!");
        return new GolemSkill();
      }
    });
  }
  
  @Override
  public Rectangle getBounds()
  {
    // Only the position is refreshed here; the size is fixed in initBounds, so initBounds must run
    // before the first call.
    this.bounds.setPosition(getX() + 40.0F, getY() + 20.0F);
    return this.bounds;
  }
  
  @Override
  public boolean collidesWith(Polygon other)
  {
    // The polygon vertices are offsets from the actor origin, so moving the polygon to getX/getY
    // places it in world space. getBounds is called only to keep bounds in step.
    this.hitPolygon.setPosition(getX(), getY());
    getBounds();
    return Intersector.overlapConvexPolygons(this.hitPolygon, other);
  }
  
  @Override
  public void initBounds()
  {
    // Both shapes cover the same box, inset 40 left, 20 bottom, 60 right and 80 top. For a 300x250
    // frame that gives 200x150. Width and height must already be set, which setup does from the
    // first Idle frame.
    this.hitPolygon = new Polygon(new float[] { 40.0F, 20.0F, getWidth() - 60.0F, 20.0F, getWidth() - 60.0F, getHeight() - 80.0F, 40.0F, getHeight() - 80.0F });
    this.bounds = new Rectangle(getX() + 40.0F, getY() + 20.0F, getWidth() - 100.0F, getHeight() - 100.0F);
  }
  
  @Override
  public void updateHealthBarPosition()
  {
    this.healthBar.setPosition(getX() + 25.0F, getY() + getHeight() - 50.0F);
  }
  
  @Override
  public void drawSwipe(SpriteBatch batch, float parentAlpha)
  {
    if (!GameUtil.hideEffects)
    {
      // Loops the swing frames on stunElapsed and centres them 55 px left of the middle of bounds,
      // near its top.
      TextureRegion region = this.weaponSwingAnim.getKeyFrame(this.stunElapsed, true);
      Rectangle b = this.bounds;
      batch.draw(region, b.x + b.width / 2.0F - 55.0F, b.y + b.height - 15.0F);
    }
  }
  
  /**
   * The order matters: position, then resetState, then loadFromData, and only after that is
   * getName() compared. The data name also selects the atlas folder.
   */
  public void setup(float startX, float spawnRange, MonsterData data, long chance, int damage, int interval, int healthVal, char healthType, TouchSkill skill, Array<Monster> monsters, Array<Hero2> heroes)
  {
    this.skinName = data.name;
    setPosition(startX, spawnRange);
    resetState(this.skinName, heroes);
    loadFromData(data, chance, damage, interval, healthType);
    this.dropEffect = skill;
    this.world = monsters;
    this.experienceReward = healthVal;
    this.animState = 'W';
    this.attackPhase = '1';
    this.mode = 'W';
    this.auraActive = false;
    this.auraTime = 0.0F;
    this.lifeSteal = 0.0F;
    // Only these three names get a 70 percent shield.
    if ((getName().equals("golem1")) || (getName().equals("golem2")) || (getName().equals("golem3"))) {
      this.shieldPercent = 70;
    }
    // walkFrames is null only on this instance's first setup. Animations built there are reused on
    // later spawns, which only move the existing hit shapes.
    if (this.walkFrames == null)
    {
      TextureAtlas atlas = Assets.manager.get("image/monster/boss/" + this.skinName + "/" + this.skinName + ".atlas", TextureAtlas.class);
      TextureRegion[] idleRegions = new TextureRegion[12];
      for (int i = 0; i < 12; i++)
      {
        idleRegions[i] = atlas.findRegion("Idle", i);
        if (i == 0) {
          // The first Idle frame fixes the actor size, which the hit shapes and bar widths below
          // all derive from.
          setBounds(startX, spawnRange, idleRegions[i].getRegionWidth(), idleRegions[i].getRegionHeight());
        }
      }
      this.walkFrames = new FrameAnimation(this.frameDuration, idleRegions);
      TextureRegion[] walkRegions = new TextureRegion[12];
      for (int i = 0; i < 12; i++) {
        walkRegions[i] = atlas.findRegion("Walk", i);
      }
      // hurtFrames holds the Walk regions and is what state 'W' draws.
      this.hurtFrames = new FrameAnimation(this.walkFrameDuration, walkRegions);
      TextureRegion[] attackOneRegions = new TextureRegion[8];
      for (int i = 0; i < 8; i++) {
        attackOneRegions[i] = atlas.findRegion("Attack-1", i);
      }
      // Each attack frame lasts 0.03 shorter than the idle frames; the second attack's frames last
      // 0.02 shorter.
      this.attackFrames = new FrameAnimation(this.frameDuration - 0.03F, attackOneRegions);
      TextureRegion[] attackTwoRegions = new TextureRegion[8];
      for (int i = 0; i < 8; i++) {
        attackTwoRegions[i] = atlas.findRegion("Attack-2", i);
      }
      this.attackTwoAnim = new FrameAnimation(this.frameDuration - 0.02F, attackTwoRegions);
      TextureRegion[] dieRegions = new TextureRegion[12];
      for (int i = 0; i < 12; i++) {
        dieRegions[i] = atlas.findRegion("Die", i);
      }
      // skillFrames holds the Die regions and is what state 'D' plays.
      this.skillFrames = new FrameAnimation(this.frameDuration, dieRegions);
      TextureRegion[] auraRegions = new TextureRegion[16];
      // frameDuration is reassigned here and left at 0.05 after this block. The earlier animations
      // already captured their own durations.
      this.frameDuration = 0.08F;
      TextureAtlas auraAtlas = Assets.manager.get("image/effect/monster/golemSkill_aura.atlas", TextureAtlas.class);
      for (int i = 0; i < 16; i++) {
        // Aura region indices start at 1, not 0.
        auraRegions[i] = auraAtlas.findRegion("a", i + 1);
      }
      this.auraAnim = new FrameAnimation(this.frameDuration, auraRegions);
      this.frameDuration = 0.05F;
      TextureRegion[] fxRegions = new TextureRegion[11];
      Texture fxTexture = Assets.manager.get("image/effect/monster/golemSkill1.png", Texture.class);
      // The sheet is one row cut into 11 equal columns; a 1100 px wide texture gives 100 px
      // frames.
      TextureRegion[][] split = TextureRegion.split(fxTexture, fxTexture.getWidth() / 11, fxTexture.getHeight() / 1);
      int index = 0;
      for (int col = 0; col < 11; col++) {
        fxRegions[(index++)] = split[0][col];
      }
      this.fxAnim = new FrameAnimation(this.frameDuration, fxRegions);
      initBounds();
    }
    else
    {
      this.hitPolygon.setPosition(startX, spawnRange);
      this.bounds.setPosition(startX, spawnRange);
    }
    initHealthBar(getWidth() - 70.0F);
    this.healthBar.setBounds(getX() + 25.0F, getY() + getHeight() - 50.0F, getWidth() - 70.0F, 8.0F);
    
    float delay;
    // In 'E', skillCooldown loses a third and is truncated, so 900 becomes 600, and wakeCooldown
    // copies it. The int overload of random yields a first shield delay of 4 or 5. Otherwise the
    // delay is a float between 6.0 and 7.5.
    if (this.moveState == 'E')
    {
      this.invincible = true;
      float scaled = this.skillCooldown;
      this.skillCooldown = (long) (scaled - scaled / 3.0F);
      this.wakeCooldown = this.skillCooldown;
      delay = MathUtils.random(4, 5);
    }
    else
    {
      delay = MathUtils.random(6.0F, 7.5F);
    }
    this.nextEffectTime = delay;
    // Built once per instance. Its range 0 to 4 means preparation lasts until prepareTimer reaches
    // 4.
    if (this.selectionMarker == null)
    {
      Color color = new Color();
      GameUtil.setPaleBlueColor(color);
      
      ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle();
      style.background = GameUtil.buildSolidTexture(0, 8, Color.WHITE);
      style.knob = GameUtil.buildSolidTexture((int)getWidth() - 70, 8, color);
      style.knobBefore = GameUtil.buildSolidTexture(0, 8, Color.WHITE);
      this.selectionMarker = new ProgressBar(0.0F, 4.0F, 0.1F, false, style);
    }
    this.selectionMarker.setValue(0.0F);
    // Sits 10 px above the health bar and matches its width.
    this.selectionMarker.setBounds(getX() + 25.0F, getY() + getHeight() - 60.0F, getWidth() - 70.0F, 8.0F);
  }
  
  public void applyHit(SpriteBatch batch, float parentAlpha)
  {
    // Damage is attackSpeedMs truncated to an int. The caller flips attackPhase only after this
    // call, so '2' here means the second attack just ended.
    int dmg = (int)this.attackSpeedMs;
    if (this.attackPhase == '2')
    {
      // Integer math adds 60 percent: 100 becomes 160, and 7 becomes 11.
      dmg += dmg * 60 / 100;
      ShakeEffect.getInstance().start(8.0F, 290.0F, false);
      SoundManager.getInstance().playSoundIdleDefault("hit37");
      if (this.moveState != 'E') {
        // Outside 'E', damage goes to the HUD level or to floating text at fixed x 157. In 'E', it
        // reaches currentTarget only while that target is alive.
        GameUtil.updateHudLevel(dmg);
      } else if ((this.currentTarget != null) && (!this.currentTarget.dead)) {
        this.currentTarget.updateBuffTimer(dmg);
      }
    }
    else
    {
      SoundManager.getInstance().playSoundIdleDefault("launch2");
      if (this.moveState != 'E') {
        GameUtil.spawnFloatingText(157.0F, getY() + getHeight() / 2.0F - 90.0F, dmg);
      } else if ((this.currentTarget != null) && (!this.currentTarget.dead)) {
        this.currentTarget.updateBuffTimer(dmg);
      }
    }
  }
  
  public void updateDash(float delta)
  {
    // Does nothing while canAct is false, so dashes freeze rather than reset.
    if (!canAct()) {
      return;
    }
    if (this.moving)
    {
      this.movePos.set(getX(), getY());
      this.desired.set(this.target).sub(this.movePos).nor();
      // Each call moves one step of length scaleBySpeed(jumpHeight) along the unit direction to
      // target. At distance 10 with a step of 4, the boss moves 4; at distance 3, it snaps onto
      // target and stops.
      this.velocity.set(this.desired).scl(scaleBySpeed(this.jumpHeight));
      this.steering.set(this.velocity);
      if (this.movePos.dst(this.target) > this.steering.len())
      {
        this.movePos.add(this.steering);
      }
      else
      {
        this.movePos.set(this.target);
        this.moving = false;
        // Arriving in mode 'M' switches to idle and returns before the bounds checks below run.
        if (this.mode == 'M')
        {
          this.mode = 'W';
          this.stateTime = 0.0F;
          this.animState = 'I';
          return;
        }
      }
      setPosition(this.movePos.x, this.movePos.y);
      // Leaving the vertical band between hitBoxWidth and spawnX stops the dash. In mode 'W',
      // reaching x 187 also starts an attack.
      if ((this.movePos.y >= this.spawnX) || (this.movePos.y <= this.hitBoxWidth) || ((this.movePos.x <= 187.0F) && (this.mode == 'W')))
      {
        this.moving = false;
        if ((this.mode == 'W') && (this.movePos.x <= 187.0F))
        {
          this.stateTime = 0.0F;
          this.animState = 'A';
        }
      }
    }
    else if (getX() <= Assets.leftBoundX + 50)
    {
      if (this.mode == 'M') {
        this.targetX = 187.0F;
      } else {
        this.targetX = MathUtils.random(getX() - 300.0F, getX() - 200.0F);
      }
      // The target's y falls at random in the half of the band either above or below
      // centerOffsetX.
      if (MathUtils.randomBoolean()) {
        this.targetY = MathUtils.random(this.centerOffsetX, this.spawnX);
      } else {
        this.targetY = MathUtils.random(this.hitBoxWidth, this.centerOffsetX);
      }
      this.target.set(this.targetX, this.targetY);
      this.moving = true;
    }
  }
  
  @Override
  public void render(SpriteBatch batch, float delta)
  {
    // The parent render runs first; this boss's timers, drawing and state changes follow it.
    super.render(batch, delta);
    if (canAct())
    {
      // lifeSteal grows by burnTimer each frame the boss can act and serves as the clock for the
      // shield cycle.
      this.lifeSteal += this.burnTimer;
      // A cycle starts only when the clock passes the threshold and no preparation or shield is
      // already running.
      if ((this.lifeSteal >= this.nextEffectTime) && (!this.isPreparing) && (!this.isShielded))
      {
        this.isPreparing = true;
        this.nextEffectTime = MathUtils.random(6.0F, 7.5F);
        // The marker is attached to the battle group once. If battleGroup is null, it stays
        // detached and the attach is retried on the next cycle.
        if (this.selectionMarker.getParent() == null)
        {
          Stage2 items = GameUtil.battleGroup;
          if (items != null) {
            items.addActor(this.selectionMarker);
          }
        }
        // jump the bar back to zero without animating, then restore its animation
        this.selectionMarker.setAnimateDuration(0.0F);
        this.selectionMarker.setValue(0.0F);
        this.selectionMarker.setAnimateDuration(0.1F);
        this.selectionMarker.setVisible(true);
        this.prepareTimer = 0.0F;
        this.auraElapsed = 0.0F;
      }
      if ((this.isPreparing) && (!this.dead))
      {
        // lifeSteal is held at zero during preparation, so the next cycle counts only from the end
        // of this one.
        this.lifeSteal = 0.0F;
        this.prepareTimer += this.burnTimer;
        this.selectionMarker.setPosition(getX() + 25.0F, getY() + getHeight() - 60.0F);
        this.selectionMarker.setValue(this.prepareTimer);
        // Reaching the bar maximum of 4 ends preparation and turns the shield on.
        if (this.prepareTimer >= this.selectionMarker.getMaxValue())
        {
          this.isShielded = true;
          this.isPreparing = false;
          this.selectionMarker.setVisible(false);
        }
      }
    }
    if (this.moveState == 'E') {
      // 'E' moves by updateMovement; other modes move through updateDash in state 'W'.
      updateMovement();
    }
    float x;
    float y;
    float width;
    switch (this.animState)
    {
    case 'D': 
      // invulnerable doubles as a once-only flag, so the death sound plays on the first 'D' frame
      // only.
      if (!this.invulnerable)
      {
        this.invulnerable = true;
        SoundManager.getInstance().playSoundIdleWithVolume("die2", 0.9F);
      }
      if (this.selectionMarker.isVisible()) {
        this.selectionMarker.setVisible(false);
      }
      // Once the Die animation ends, onDeath runs and the actor removes itself.
      if (this.skillFrames.isAnimationFinished(this.stateTime))
      {
        super.onDeath(batch, delta);
        this.active = true;
        remove();
      }
      else if (this.moveState == 'E')
      {
        TextureRegion frame1 = this.skillFrames.getKeyFrame(this.stateTime);
        // Facing right draws from the right edge with a negative width, which mirrors the frame
        // horizontally.
        x = this.facingRight ? getX() + getWidth() : getX();
        y = getY();
        width = this.facingRight ? -getWidth() : getWidth();
        batch.draw(frame1, x, y, width, getHeight());
      }
      else if (!GameUtil.hideEffects)
      {
        TextureRegion frame1 = this.skillFrames.getKeyFrame(this.stateTime);
        batch.draw(frame1, getX(), getY(), getWidth(), getHeight());
      }
      break;
    case 'I': 
      if (canAct()) {
        // knockback acts as the idle clock; getAttackCooldown sets how long the boss idles before
        // attacking again.
        this.knockback += this.burnTimer;
      }
      if (this.moveState == 'E')
      {
        TextureRegion frame2 = this.walkFrames.getKeyFrame(this.stateTime, true);
        x = this.facingRight ? getX() + getWidth() : getX();
        y = getY();
        width = this.facingRight ? -getWidth() : getWidth();
        batch.draw(frame2, x, y, width, getHeight());
      }
      else if (!GameUtil.hideEffects)
      {
        TextureRegion frame2 = this.walkFrames.getKeyFrame(this.stateTime, true);
        batch.draw(frame2, getX(), getY(), getWidth(), getHeight());
      }
      // Being near an edge outside 'E' takes priority and sends the boss back to walking before
      // any attack.
      if ((isNearEdge()) && (this.moveState != 'E'))
      {
        this.stateTime = 0.0F;
        this.animState = 'W';
      }
      else if (this.knockback >= getAttackCooldown())
      {
        this.stateTime = 0.0F;
        this.attacking = false;
        this.invincible = true;
        if (this.moveState != 'E') {
          this.animState = 'A';
        }
      }
      break;
    case 'W': 
      if (this.moveState != 'E') {
        // lifeSteal is passed as the delta argument, and updateDash does not read that argument.
        updateDash(this.lifeSteal);
      }
      if (this.moveState == 'E')
      {
        TextureRegion frame3 = this.hurtFrames.getKeyFrame(this.stateTime, true);
        x = this.facingRight ? getX() + getWidth() : getX();
        y = getY();
        width = this.facingRight ? -getWidth() : getWidth();
        batch.draw(frame3, x, y, width, getHeight());
      }
      else if (!GameUtil.hideEffects)
      {
        TextureRegion frame3 = this.hurtFrames.getKeyFrame(this.stateTime, true);
        batch.draw(frame3, getX(), getY(), getWidth(), getHeight());
      }
      break;
    case 'A': 
      // Resets the idle clock, so the next idle period starts from zero.
      this.knockback = 0.0F;
      if (this.attackPhase == '1')
      {
        if (this.moveState == 'E')
        {
          TextureRegion frame4 = this.attackFrames.getKeyFrame(this.stateTime);
          x = this.facingRight ? getX() + getWidth() : getX();
          y = getY();
          width = this.facingRight ? -getWidth() : getWidth();
          batch.draw(frame4, x, y, width, getHeight());
        }
        else if (!GameUtil.hideEffects)
        {
          TextureRegion frame4 = this.attackFrames.getKeyFrame(this.stateTime);
          batch.draw(frame4, getX(), getY(), getWidth(), getHeight());
        }
        // After the first attack, the second is queued and auraTime is rewound. The boss then
        // idles or walks before the second attack plays.
        if (this.attackFrames.isAnimationFinished(this.stateTime))
        {
          applyHit(batch, delta);
          this.attackPhase = '2';
          this.stateTime = 0.0F;
          this.auraTime = 0.0F;
          if ((this.moveState != 'E') && (isNearEdge())) {
            this.animState = 'W';
          } else {
            this.animState = 'I';
          }
        }
      }
      else
      {
        // The one-shot effect starts as the second attack reaches its fifth frame.
        if ((this.attackTwoAnim.getKeyFrameIndex(this.stateTime) >= 4) && (!this.auraActive)) {
          this.auraActive = true;
        }
        if (this.moveState == 'E')
        {
          TextureRegion frame5 = this.attackTwoAnim.getKeyFrame(this.stateTime);
          x = this.facingRight ? getX() + getWidth() : getX();
          y = getY();
          width = this.facingRight ? -getWidth() : getWidth();
          batch.draw(frame5, x, y, width, getHeight());
        }
        else if (!GameUtil.hideEffects)
        {
          TextureRegion frame5 = this.attackTwoAnim.getKeyFrame(this.stateTime);
          batch.draw(frame5, getX(), getY(), getWidth(), getHeight());
        }
        if (this.attackTwoAnim.isAnimationFinished(this.stateTime))
        {
          applyHit(batch, delta);
          this.attackPhase = '1';
          this.stateTime = 0.0F;
          // Outside 'E', mode 'M' sends the next walk back to x 187 before idling.
          if (this.moveState != 'E')
          {
            this.animState = 'W';
            this.mode = 'M';
          }
          else
          {
            this.animState = 'I';
          }
        }
      }
      break;
    default: 
      // any other state holds the first attack pose, stopping at its fifth frame
      if (this.attackFrames.getKeyFrameIndex(this.stateTime) > 4)
      {
        if (!GameUtil.hideEffects) {
          batch.draw(this.attackFrames.getKeyFrames()[4], getX(), getY(), getWidth(), getHeight());
        }
      }
      else if (!GameUtil.hideEffects)
      {
        TextureRegion frame8 = this.attackFrames.getKeyFrame(this.stateTime, true);
        batch.draw(frame8, getX(), getY(), getWidth(), getHeight());
      }
      break;
    }
    if (this.isShielded)
    {
      // The aura clock stops while pauseFlag is set, so pausing does not shorten the shield.
      if (!GameUtil.pauseFlag) {
        this.auraElapsed += this.burnTimer;
      }
      TextureRegion frame6;
      float x2;
      if (!this.facingRight)
      {
        frame6 = this.auraAnim.getKeyFrame(this.auraElapsed, true);
        x2 = getX() - 30.0F;
      }
      else
      {
        frame6 = this.auraAnim.getKeyFrame(this.auraElapsed, true);
        x2 = getX() - 10.0F;
      }
      batch.draw(frame6, x2, getY() - 65.0F, 260.0F, 260.0F);
      // After 10 units the shield ends and lifeSteal restarts from zero, so the next cycle waits a
      // full threshold.
      if (this.auraElapsed >= 10.0F)
      {
        this.lifeSteal = 0.0F;
        this.isShielded = false;
      }
    }
    if (this.auraActive)
    {
      this.auraTime += this.burnTimer;
      TextureRegion frame7;
      float x3;
      if (!this.facingRight)
      {
        // The effect is not looped; it is placed 105 px left of the boss or 80 px inside its right
        // edge, depending on facing.
        frame7 = this.fxAnim.getKeyFrame(this.auraTime);
        x3 = getX() - 105.0F;
      }
      else
      {
        frame7 = this.fxAnim.getKeyFrame(this.auraTime);
        x3 = getX() + getWidth() - 80.0F;
      }
      batch.draw(frame7, x3, getY() + 5.0F);
      if (this.fxAnim.isAnimationFinished(this.auraTime)) {
        this.auraActive = false;
      }
    }
    Rectangle b = this.bounds;
    // The ice overlay is centred on the current bounds, shifted by fixed offsets.
    drawIceOverlay(batch, delta, b.x + b.width / 2.0F - 31.0F, b.y + b.height / 2.0F - 37.0F);
  }

  // Name MonsterSpawner calls setup by
  public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
      TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
    // Arguments pass through in order, so hp arrives as setup's chance, level as healthVal and
    // mode as healthType.
    setup(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
  }

  /** Clock of the shield aura animation. */
  private float auraElapsed;
}
