package app.monster;

import action.MoveByAction;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.Actor;
import app.monster2.FrameAnimation;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.monster2.TreasureInfoPanel;
import battle.effect.HitEffect;
import game.hero.Hero;
import game.hero.Hero2;
import game.skill.TouchSkill;
import game.ui.TreasureChest;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import graphics.Color;
import java.util.HashMap;
import render.Animation;
import render.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import render.TextureAtlas;
import render.TextureRegion;
import com.badlogic.gdx.Gdx;
import b2.Array;
import util.MonsterData;
import com.badlogic.gdx.utils.Pools;
import widget.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Monster built on Hero. The per-frame step in burnTimer is written only in draw and read by
 * movement, status effects and the health bar, so draw must run each frame for those timers to
 * advance.
 */
public class Monster extends Hero implements Actor {

    // 애니메이션 (몬스터 전용)
    public FrameAnimation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> walkFrames;
    public FrameAnimation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> attackFrames;
    public FrameAnimation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> deathFrames;
    public FrameAnimation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> hurtFrames;
    public FrameAnimation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> skillFrames;
    // 상태이상 애니메이션
    public Animation<TextureRegion> poisonHitAnim;
    public Animation<TextureRegion> iceHitAnim;
    public Animation<TextureRegion> weaponSwingAnim;

    // UI
    public ProgressBar.ProgressBarStyle healthBarStyle;
    public ProgressBar healthBar;

    // 특성
    public char monsterType = 'M'; // B:보스, M:일반

    public char side = 'A'; // A:근거리, B:원거리

    public int armorPercent = 30;

    public int baseSize = 30;

    // 공격 관련
    public float rangedMinX = 0; // 원거리 최소 x 좌표

    // 피격 연출
    public float hitFlashTimer = 0; // 피격 시 바 표시 타이머

    // 보상
    public int goldReward = 0; // 처치 시 획득 골드
    public int experienceReward = 0; // 처치시 획득 경험치

    // 상태
    protected String lastAttacker = ""; // 마지막 공격자 이름
    public boolean invulnerable = false; // 무적 상태
    /** MageFireSkill's explosion skips targets with this set; no monster data sets it. */
    public boolean burnImmune = false;
    float knockbackRange = 1.8f;
    public boolean isDying = false; // 사망 진행 중

    // 상태이상
    public float stunTimer = 0, stunElapsed = 0;
    public float iceTimer = 0, iceElapsed = 0, iceFrameTime = 0;
    private String poisonSource = ""; // 독 데미지 기록용
    public float poisonDuration = 0, poisonElapsed = 0, poisonTickTime = 0;
    public long poisonDamage = 0; // 틱당 데미지
    public float slowTimer = 0, slowElapsed = 0;

    public ProgressBar selectionMarker = null;

    // 예약 공격 시스템
    public boolean isPreparing = false;
    public float prepareTimer = 0;

    // 특수 상태
    public boolean isShielded = false;       // 보호막 활성
    public int shieldPercent = 75;           // 실드가 데미지 감소 %
    public float shieldTimer = 0;            // 보호막 유지 경과시간

    public boolean isSilenced = false;       // 침묵 활성
    public boolean isRooted = false;         // 속박 활성

    public int spawnX = Assets.screenWidth - 250;
    public int hitBoxWidth = 80;
    public int centerOffsetX = Assets.screenWidth / 2 - 85;

    public Polygon hitPolygon = null;

    @Override public boolean isSelected() { return active; }
    public void deactivate() { active = false; }

    public boolean active;

    // 타겟 영웅
    Hero2 currentTarget = null;

    TouchSkill dropEffect;

    boolean hasTarget = false;

    // ─────────────────────────────────────────────
    //  예약공격 취소
    // ─────────────────────────────────────────────

    /**
     * 예약 공격 취소. 준비 중 상태 해제 및 라이프스틸 제거.
     */
    public void cancelPreparation() {
        // Returns early so cancelling a monster that is not preparing leaves lifeSteal and the
        // marker untouched.
        if (!isPreparing) return;
        isPreparing = false;
        prepareTimer = 0;
        // Preparing a reserved attack may set lifeSteal, so cancelling clears it back to zero.
        this.lifeSteal = 0;
        if (selectionMarker != null) {
            selectionMarker.setVisible(false);
        }
    }

    // ─────────────────────────────────────────────
    //  데미지 적용 (영웅 스킬 공통)
    // ─────────────────────────────────────────────

    /**
     * 외부 영웅 스킬에서 호출하기 위한 public 변형.
     * 강제 표시 플래그와 스킬 색상으로 dealHit 를 호출.
     */
    public void applyDamage(String hero, long attackPower, boolean playSound) {
        // Skill damage is always shown (forced = true) in the skill colour, with easing 'R'.
        dealHit(hero, attackPower, playSound, true, Color.SKILL, 'R');
    }

    // ─────────────────────────────────────────────
    //  이동 / 대상 지정
    // ─────────────────────────────────────────────

    /**
     * 대상 영웅을 찾아 그쪽으로 이동하고, 닿으면 공격 상태로 전환한다.
     */
    public void updateMovement() {
        // A stunned, frozen, dead or paused monster neither retargets nor moves.
        if (!canAct()) return;
        // Here invincible acts as a "retarget pending" flag: selection runs only while it is true,
        // and it ends false whether or not a hero was found.
        if (invincible && targetHeroes != null && targetHeroes.size > 0) {
            // ── 0) 대상 지정 ──────────────────────────────────
            if (side == 'B') {
                // 원거리 공격형 영웅 우선
                for (int i = 0; i < targetHeroes.size; i++) {
                    Hero2 h = targetHeroes.get(i);
                    // Dead heroes and heroes in hurtState 'S' or 'M' are never chosen.
                    if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                    if (h.attackState == 'B') {
                        currentTarget = h;
                        invincible = false;
                        hasTarget = true;
                    }
                }
                // Fallback when no ranged hero qualified: again the last eligible hero in list
                // order wins.
                if (invincible) {
                    for (int i = 0; i < targetHeroes.size; i++) {
                        Hero2 h = targetHeroes.get(i);
                        if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                        currentTarget = h;
                        invincible = false;
                        hasTarget = true;
                    }
                }
            } else {
                // 근접: 가장 가까운 영웅
                float curX = bounds.x, scX = bounds.width;
                // Heroes at 3200 or farther are never picked; if none is closer, the no-target
                // branch below runs.
                float minDist = 3200; // 최대 거리
                for (int i = 0; i < targetHeroes.size; i++) {
                    Hero2 h = targetHeroes.get(i);
                    if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                    float dist = GameUtil.distanceBetweenActors(this, h);
                    if (minDist > dist) {
                        minDist = dist;
                        currentTarget = h;
                        invincible = false;
                        hasTarget = true;
                    }
                }
            }
            // No eligible hero: go idle and reset the knockback counter so the attack cooldown
            // restarts from zero.
            if (invincible) {
                // 대상 없음: 대기 상태로
                currentTarget = null;
                animState = 'I';
                hasTarget = false;
                invincible = false;
                knockback = 0;
            }
        }

        // ── 1) 타겟 방향으로 이동 ───────────────────────
        if (currentTarget != null && !currentTarget.dead && hasTarget && animState != 'A' && !invincible) {
            // 충돌 체크
            if (bounds.overlaps(currentTarget.getBody())) {
                // 공격 범위 도달
                float curX = bounds.x, scX = bounds.width;
                float targetMidX = currentTarget.getBody().x + currentTarget.getBody().width / 2;
                // 이미지 반전
                if (curX + scX / 2f < targetMidX) facingRight = true; else facingRight = false;
                // The attack animation starts from its first frame.
                stateTime = 0;
                animState = 'A';
                return;
            } else {
                animState = 'W';
                float originalX = getX();
                float originalY = getY();
                
                // 타겟 방향 계산 및 이동
                float angle = MathUtils.atan2(
                    (currentTarget.getBody().y + currentTarget.getBody().height / 2) - (this.bounds.getY() + this.bounds.getHeight() / 2),
                    (currentTarget.getBody().getX() + currentTarget.getBody().width / 2) - (this.bounds.getX() + this.bounds.getWidth() / 2)
                );
                
                // The step length is jumpHeight scaled by frame time, so a speed of 2 at 0.016 s
                // per frame moves 0.032 along the line toward the target centre.
                setPosition(originalX + MathUtils.cos(angle) * scaleBySpeed(jumpHeight), originalY + MathUtils.sin(angle) * scaleBySpeed(jumpHeight));
                // bounds are refreshed at once so the facing check below uses the new position.
                getBounds();
                
                // 다시 이미지 반전 체크 (이동 후 위치 기준)
                float curX = bounds.x, scX = bounds.width;
                float targetMidX = currentTarget.getBody().x + currentTarget.getBody().width / 2;
                if (curX + scX / 2f < targetMidX) facingRight = true;
                else facingRight = false;
            }
        } else {
            // Target lost, dead or attacking: clear hasTarget. A walking monster re-arms the
            // retarget flag so the next call picks a new hero.
            hasTarget = false;
            if (animState == 'W') invincible = true;
        }
    }

    /**
     * 제자리 공격형: 대상 영웅을 고르고, 공격 쿨다운이 차면 공격 상태로 전환한다.
     */
    public void updateStationaryAttack() {
        // Same selection rules as updateMovement, but this monster never moves and hasTarget is
        // not used.
        if (!canAct()) return;
        if (invincible && targetHeroes != null && targetHeroes.size > 0) {
            if (side == 'B') {
                // 원거리 공격형 영웅 우선
                for (int i = 0; i < targetHeroes.size; i++) {
                    Hero2 h = targetHeroes.get(i);
                    if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                    // As in updateMovement, the last eligible ranged hero in the list wins.
                    if (h.attackState == 'B') {
                        currentTarget = h;
                        invincible = false;
                    }
                }
                if (invincible) {
                    for (int i = 0; i < targetHeroes.size; i++) {
                        Hero2 h = targetHeroes.get(i);
                        if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                        currentTarget = h;
                        invincible = false;
                    }
                }
            } else {
                // 가장 가까운 영웅
                float minDist = 3200;
                for (int i = 0; i < targetHeroes.size; i++) {
                    Hero2 h = targetHeroes.get(i);
                    if (h.dead || h.hurtState == 'S' || h.hurtState == 'M') continue;
                    float dist = GameUtil.distanceBetweenActors(this, h);
                    if (minDist > dist) {
                        minDist = dist;
                        currentTarget = h;
                        invincible = false;
                    }
                }
            }
            // No eligible hero: go idle and restart the cooldown counter.
            if (invincible) {
                // 대상 없음: 대기 상태로
                currentTarget = null;
                animState = 'I';
                invincible = false;
                knockback = 0;
            }
        }

        // knockback serves as the elapsed time since the last attack; the attack starts once it
        // reaches the cooldown.
        if (currentTarget != null && !currentTarget.dead && animState != 'A' && !invincible
                && knockback >= getAttackCooldown()) {
            stateTime = 0;
            animState = 'A';
        }
    }

    // ─────────────────────────────────────────────
    //  사망 처리
    // ─────────────────────────────────────────────

    /**
     * 몬스터 사망 시 처리 로직을 수행한다.
     * 
     * <ul>
     *   <li>골드 및 퀘스트 보상 지급</li>
     *   <li>아이템 드랍 판정</li>
     * </ul>
     * 
     * @param batch SpriteBatch 객체
     * @param deltaTime 프레임 사이의 경과 시간
     */
    public void onDeath(Batch batch, float deltaTime) {
        // Any exception is printed and swallowed so one failing reward step does not stop the
        // frame.
        try {
            // The bar is hidden even when the guard below returns.
            healthBar.setVisible(false);
            // Rewards are granted only while isDying and done are both false.
            if (isDying || done) return;

            // ── 골드 / 젬 / 열쇠 보상 ──
            GameUtil.pendingBonus += goldReward;
            // Every kill adds one gem and one key besides the gold.
            GameUtil.gemDelta++;
            GameUtil.keyCount++;

            // 골드 저장 및 퀘스트 진행도 업데이트
            SaveManager save = SaveManager.getInstance();
            long newGold = save.addGold(true, goldReward);
            StatusLabels.getInstance().setGold(newGold);
            QuestManager.getInstance().addQuestProgress('M', 1);
            // 퀘스트 체크: 유닛 제거 카운트
            if (this.lastAttacker.length() > 0
                && !this.lastAttacker.equals("castle") && !this.lastAttacker.startsWith("magicScroll")) {
                QuestManager.getInstance().killMonster(this.lastAttacker);
                this.lastAttacker = "";
            }

            // ── 처치 효과 ──
            if (dropEffect != null) {
                dropEffect.activate(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, world, 'R');

                if(GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(dropEffect);
            }

            // ── 특수 몬스터 보물 드롭 ──
            HashMap<String, Float> dropChances = QuestManager.getInstance().getMonsterPercent();
            // Only monsters whose name is in the drop table can drop a treasure; the same name
            // keys the item id.
            if (dropChances.get(getName()) != null) {
                float chance = dropChances.get(getName());
                if (QuestManager.getInstance().rollChance(chance)) {
                    String itemId = (String) QuestManager.getInstance().getMonsterGroup().get(getName());
                    QuestManager.getInstance().addTreasureItem(itemId, 1);
                    GameUtil.incrementCounter(itemId);

                    // UI 카운트 업데이트
                    TreasureInfoPanel tip = (TreasureInfoPanel) getStage().getRoot().findActor("treasureInfoActor");
                    if (tip != null) tip.refreshItemCount(itemId);

                    // 보상 이미지 드롭
                    TreasureChest treasure = Pools.obtain(TreasureChest.class);
                    // The chest is centred on the body; the -30 shifts it left from the centre.
                    treasure.showTreasure(bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2, itemId);
                    if(GameUtil.uiStage != null) GameUtil.uiStage.add(treasure);
                    if(GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(treasure);
                }
            }

            // ── 이벤트 아이템 보상 ──
            if (moveState == 'D' && GameUtil.rewardEnabled) {
                if (GameUtil.rollOutOfTen(0.07f)) {
                    SaveManager sm = SaveManager.getInstance();
                    int eventCnt = sm.getEventItemCnt() + 1;
                    sm.setEventItemCnt(eventCnt);
                    GameUtil.tempCounter++;

                    TreasureChest treasure = Pools.obtain(TreasureChest.class);
                    // The chest is still added to the stage and group after this null check.
                    if (treasure != null) {
                        treasure.showEventItem(bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2);
                    }
                    if(GameUtil.uiStage != null) GameUtil.uiStage.add(treasure);
                    if(GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(treasure);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 넉백: knockbackRange 만큼 x를 밀어내며 knockbackRange를 deltaTime씩 감소시킨다.
     */
    public void retreat(float deltaTime) {
        // While paused, or when last hit by these attackers, the monster is not pushed back.
        if (GameUtil.pauseFlag || lastAttacker.equals("berserker") || lastAttacker.equals("knight") ||  lastAttacker.equals("samurai")
                || lastAttacker.equals("darkKnight") || lastAttacker.equals("Skeleton1") || lastAttacker.equals("Skeleton2")
                || lastAttacker.equals("Skeleton3")) {
            // 일시정지 중이거나 이 공격자들에게 맞은 경우 밀려나지 않음
        } else {
            // The push shrinks by deltaTime each frame. From 1.8 at about 0.016 s per frame it
            // reaches zero after roughly 1.8 s. Once below zero it stops shrinking, and the last
            // value keeps being added to x.
            if (knockbackRange >= 0) knockbackRange -= deltaTime;
            setX(getX() + knockbackRange);
        }

    }

    /**
     * 공격 쿨다운. berserkMode면 35% 단축.
     */
    public float getAttackCooldown() {
        // Berserk mode cuts the cooldown by 35%, so 2.0 s becomes 1.3 s.
        if (GameUtil.speedBoost) {
            return attackRecovery - attackRecovery * 0.35f;
        }
        return attackRecovery;
    }

    /** 충돌 박스 (발판 좌우 상하 인셋 반영). */
    public Rectangle getBounds() {
        // These offsets must match the +30/+20 insets used in initBounds.
        this.bounds.setPosition(getX() + 30, getY() + 20);
        return this.bounds;
    }

    /**
     * Multiplies by the frame time in burnTimer, so callers pass a per-second amount.
     */
    public float scaleBySpeed(float f) {
        f = f * burnTimer;
        // berserkMode면 이동량 45% 증가
        if (GameUtil.speedBoost) {
            // Berserk mode adds 45%: a step of 0.032 becomes 0.0464.
            f = f + f * 0.45f;
        }
        return f;
    }

    /** scaleBySpeed under the name HeavyOrcMonster calls it by. */
    public float getStepLength(float f) {
        return scaleBySpeed(f);
    }

    /**
     * 영웅 공격력으로 데미지를 계산해 적용 (치명타 판정 포함).
     */
    public void attack(Hero2 target, char type) {
        // The base damage is taken from the hero's attackSpeedMs.
        long damage = target.attackSpeedMs;
        if (type == 'B') {
            if (target.bonusDefense > 0) {
                // Type 'B' adds bonusDefense as a percent: 100 with 20 gives 120, using integer
                // division.
                damage = damage + target.bonusDefense * damage / 100l;
            }
        }
        boolean crit = false;
        String hero = target.getName();
        // The crit roll uses offsetX / 10 as the chance; on success aggroCount is added as a
        // percent bonus.
        if (GameUtil.rollOutOfTen(target.offsetX / 10.0f)) {
            damage = damage + target.aggroCount * damage / 100l;
            crit = true;
        }
        // The crit flag is passed into the playSound parameter, which dealHit treats as the
        // critical flag.
        dealDamage(hero, damage, crit);
    }

    public void dealDamage(String hero, long attackPower, boolean playSound) {
        dealDamageWithEffect(hero, attackPower, playSound, null, 'R');
    }

    public void dealDamageWithEffect(String hero, long attackPower, boolean isCritical, Color effectColor,
            char easingType) {
        dealHit(hero, attackPower, isCritical, false, effectColor, easingType);
    }

    public void dealHit(String hero, long totalDamage, boolean isMegaCrike, boolean forced, Color effectColor,
            char easingType) {
        applyHit(hero, totalDamage, isMegaCrike, forced, effectColor, easingType, false);
    }

    /**
     * 피격 처리: 보호막 감소, 데미지 집계, 체력바 갱신, 데미지 표시.
     */
    public void applyHit(String hero, long totalDamage, boolean isMegaCrike, boolean attacker, Color effectColor,
                         char easingType, boolean useShield) {
        // 보호막 데미지 감소
        if (isShielded) {
            // The shield removes shieldPercent of the damage: 1000 at 75 leaves 250. Integer
            // division truncates.
            totalDamage = totalDamage - shieldPercent * totalDamage / 100l;
        }

        if (this.moveState == 'I') {
            // For moveState 'I', damage taken is also added onto startTimestamp.
            GameUtil.startTimestamp = GameUtil.startTimestamp + totalDamage;
        }

        // The damage tally per hero stops once done is set.
        if ( !done ) GameUtil.addLongTotal(hero, totalDamage);

        // 체력 감소 및 체력바 갱신
        if ( !useShield ) {
            // wakeCooldown holds current health and skillCooldown the maximum: 300 of 1200 puts
            // the bar at 25.
            wakeCooldown = wakeCooldown - totalDamage;
            float percent = (float) wakeCooldown / skillCooldown * 100;
            healthBar.setValue(percent);
        }
        // A dead monster still loses health but shows no sound, bar or damage number, and keeps
        // its last attacker.
        if ( !this.dead ) {
            if(!GameUtil.hideEffects) SoundManager.getInstance().playSoundOnIdleSlot("monsterHit", 0.16f);
            healthBar.setVisible(true);
            // Resetting the timer keeps the bar shown for another 2 s.
            this.hitFlashTimer = 0;
            this.lastAttacker = hero;
            if ( GameUtil.adsEnabled || GameUtil.showTutorial ) {
                if(!GameUtil.hideEffects) {
                    HitEffect effect = Pools.obtain(HitEffect.class);
                    effect.showDamage(this, easingType, totalDamage, isMegaCrike, attacker, effectColor);
                    // After done the effect joins this actor's group instead of the battle group.
                    if ( done ) {
                        group.addActor(effect);
                    } else {
                        if (GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(effect);
                    }
                    if(GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
                }
            }

        }
    }

    public void applyFreeze(String hero, long attackPower, boolean playSound, float time) {
        if ( !this.dead ) {
            // Bosses freeze for half the time and lose any reserved attack; iceGolem* and
            // dragonBoss are immune but still take damage.
            if ( this.monsterType == 'B' ) {
                if ( getName().startsWith("iceGolem") || getName().equals("dragonBoss")) {
                    // 이 보스들은 빙결 면역
                } else {
                    this.iceTimer = time / 2f;
                    if (isPreparing) cancelPreparation();
                }
            } else {
                // A rooted normal monster cannot be frozen. A boss refreeze keeps iceElapsed,
                // while a normal monster restarts it.
                if ( !isRooted ) {
                    this.iceTimer = time;
                    this.iceElapsed = 0;
                }
            }
            dealDamage(hero, attackPower, playSound);
        }
    }

    /**
     * 피격 바(ProgressBar) 초기화. 최초 1회만 style 생성 및 인스턴스화.
     *
     * @param size 피격 바 가로 크기.
     */
    public void initHealthBar(float size) {
        // The style and bar are built once per instance; later calls only reset the value and hide
        // the bar.
        if ( healthBar == null ) {
            healthBarStyle = GameUtil.getButtonStyle();
            healthBarStyle.background.setMinWidth(size);
            healthBarStyle.knob.setMinWidth(size);
            // The bar runs from 0 to 100 and is fed a percent of health.
            healthBar = new ProgressBar(0, 100, 1, false, healthBarStyle);
        }
        healthBar.setValue(100);
        healthBar.setVisible(false);
    }

    public void loadFromData(JsonValue data, long duration, int auto, int exp, char moveState) {
        // Health and maximum health both start at duration.
        this.skillCooldown = duration;
        this.wakeCooldown = duration;
        attackSpeedMs = lifetime = auto;

        this.goldReward = exp;
        this.moveState = moveState;

        float ts = data.getFloat("speed");

        // moveSpeedScale keeps the base speed so a slow can be undone by restoring jumpHeight from
        // it.
        this.moveSpeedScale = ts;
        this.jumpHeight = ts;

        // moveState 'E' moves 50% faster: a speed of 2 becomes 3 for both fields.
        if (moveState == 'E') {
            this.jumpHeight = this.moveSpeedScale = ts + 0.5f * ts;
        }

        this.monsterType = data.getChar("monsterType");
        this.attackState = data.getChar("attackType");
        this.skillName = data.getString("skillName");
        this.frameDuration = data.getFloat("duration");
        this.attackWindup = this.attackRecovery = data.getFloat("attackAutoCooldownTime");

        this.moveDuration = data.getFloat("moveDuration");
        this.walkFrameDuration = moveDuration;

        // These resets let a pooled instance be reused after a previous death.
        stateTime = 0;
        dead = false;
        active = false;
        lastAttacker = "";
        invulnerable = false;
        isDying = false;
        done = false;
    }

    /** 풀에서 꺼낸 Monster 의 런타임 상태 리셋 — 쿨다운, 이동, 카운터 등 동적 필드 초기화. */
    public void resetState(String tag, Array<Hero2> heroes) {
        setName(tag);
        targetHeroes = heroes;

        // 이동/이펙트
        stunTimer = stunElapsed = 0;
        iceTimer = iceElapsed = iceFrameTime = 0;
        poisonSource = ""; poisonDuration = poisonElapsed = poisonTickTime = 0; poisonDamage = 0;
        slowTimer = slowElapsed = 0;
        isShielded = false; shieldTimer = 0;
        isPreparing = false; prepareTimer = 0;
        isRooted = false;
        facingRight = false;
        side = 'A';

        // 상대 영웅에 맞는 피격 애니메이션 로드
        if (targetHeroes != null) {
            for (int i = 0; i < targetHeroes.size; i++) {
                Hero2 hero = targetHeroes.get(i);
                if (hero.getName().equals("knight") || hero.getName().equals("gladiator") || hero.getName().equals("tesla3")
                        || hero.getName().equals("darkKnight") || hero.getName().equals("axeKnight") || hero.getName().equals("magicScroll1")) {
                    if (weaponSwingAnim == null) {
                        int frameCount = 5;
                        TextureRegion[] stun = new TextureRegion[frameCount];
                        TextureAtlas atlas = Assets.Assets.get("image/weapon/weapon.atlas", TextureAtlas.class);
                        // Region indices for this atlas start at 1, while the poison atlas starts
                        // at 0.
                        for (int f = 0; f < frameCount; f++) stun[f] = atlas.findRegion("retain", f + 1);
                        weaponSwingAnim = new Animation<>(0.095f, stun);
                    }
                }

                if (hero.getName().equals("ninja") || hero.getName().equals("pirate") || hero.getName().equals("magicScroll3")) {
                    if (poisonHitAnim == null) {
                        int frameCount = 7;
                        TextureRegion[] poison = new TextureRegion[frameCount];
                        TextureAtlas atlas = Assets.Assets.get("image/effect/hit/hit_poison.atlas", TextureAtlas.class);
                        for (int f = 0; f < frameCount; f++) poison[f] = atlas.findRegion("ef_18", f);
                        poisonHitAnim = new Animation<>(0.075f, poison);
                    }
                }

                if (hero.getName().equals("iceMage") || hero.getName().equals("tesla1") || hero.getName().equals("magicScroll2")) {
                    if (iceHitAnim == null) {
                        int frameCount = 4;
                        TextureRegion[] ice = new TextureRegion[frameCount];
                        TextureAtlas atlas = Assets.Assets.get("image/effect/iceSkill.atlas", TextureAtlas.class);
                        for (int f = 0; f < frameCount; f++) ice[f] = atlas.findRegion("shotgun_hit", f + 1);
                        iceHitAnim = new Animation<>(0.1f, ice);
                    }
                }
            }
        }
    }

    // ─────────────────────────────────────────────
    //  공통 유틸
    // ─────────────────────────────────────────────

    /** 자동이동/공격이 가능한 상태인지 검사. */
    public boolean canAct() {
        return !dead && stunTimer <= 0 && iceTimer <= 0 && !GameUtil.pauseFlag;
    }

    /** x가 187 기준선을 넘었는지 검사. */
    public boolean isNearEdge() {
        return isBeyond(187);
    }

    /** 원거리 공격형은 x >= rangedMinX 이고 x > threshold, 그 외는 x >= threshold. */
    public boolean isBeyond(float threshold) {
        // Ranged types must also be at or past rangedMinX, and they use a strict comparison with
        // the threshold.
        return this.attackState == 'B' ? getX()>=rangedMinX && getX() > threshold : getX() >= threshold;
    }

    /** 몬스터 히트박스(polygon)와 다른 폴리곤의 충돌. */
    public boolean collidesWith(Polygon tpolygon) {
        // The polygon is moved to the current position before testing, since it is built in local
        // coordinates.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, tpolygon);
    }

    /**
     * 데미지 적용 후 x축으로 밀어낸다.
     *
     * @param snapOffset 0.2초 동안 이동할 x 거리.
     */
    public void attackWithEffect(String hero, long attackPower, boolean playSound, float snapOffset,
                                 boolean effectCritical) {
        if ( this.dead ) return;
        if ( effectCritical ) {
            dealDamageWithEffect(hero, attackPower, playSound, Color.SPECIAL, 'B');
        } else {
            dealDamage(hero, attackPower, playSound);
        }
        // 보스, 특정 몬스터 등은 밀려나지 않음
        if ( this.moveState != 'E' ) {
            if ( this.monsterType != 'B' && this.monsterType != 'T' && !done && !this.getName().equals("skull10") && !this.getName().equals("skull9") && !this.getName().equals("skull6")) {
                MoveByAction move = Actions.action(MoveByAction.class);
                move.setAmount(snapOffset, 0);
                // The push moves snapOffset along x once, over 0.2 s.
                move.setDuration(0.2f);
                addAction(move);
            }
        }
    }

    // ─────────────────────────────────────────────
    //  상태이상 처리 (각각 독립 시간축)
    // ─────────────────────────────────────────────

    // 빙결 오버레이 효과
    public void drawIceOverlay(Batch batch, float elapsedTime, float x, float y) {
        if ( iceTimer > 0 && !dead ) {
            // The freeze clock advances by frame time only while this is drawn, and only when
            // iceHitAnim exists.
            iceElapsed += burnTimer;
            stateTime = 0; // 빙결 동안 애니메이션 정지
            if ( iceHitAnim != null ) {
                // The first frame is held until 0.4 s before the end; the remaining frames then
                // play out.
                if ( iceElapsed <= iceTimer - 0.4f ) {
                    if(!GameUtil.hideEffects) batch.draw(iceHitAnim.getKeyFrames()[0], x, y, 62, 75);
                } else {
                    iceFrameTime += burnTimer;
                    if(!GameUtil.hideEffects) batch.draw(iceHitAnim.getKeyFrame(iceFrameTime), x, y, 62, 75);
                }
                // Ending the freeze resets all three fields so the next freeze starts clean.
                if ( iceElapsed >= iceTimer ) {
                    iceTimer = 0; iceElapsed = 0; iceFrameTime = 0;
                }
            }
        }
    }

    // 독: 즉시 피해 후 지속 피해 설정
    public void applyPoison(String type, long attackPower, long dotDamage, boolean playSound, float time) {
        // 즉시 한 틱 데미지 모델링(최초 명중분)
        if (!this.dead) {
            // An attackPower of 0 sets up the poison without an initial hit.
            if ( attackPower > 0 ) {
                dealDamage(type, attackPower, playSound);
            }
            // Reapplying replaces the tick damage, duration and source; elapsed time is kept, so
            // the new duration counts from the old start.
            this.poisonDamage = dotDamage;
            this.poisonDuration = time; poisonSource = type;
            // 해적은 독 경과시간 초기화
            if ( type.equals("pirate")) {
                // Only the pirate's poison restarts the clock.
                poisonElapsed = 0;
            }
        }
    }

    // ─────────────────────────────────────────────
    //  draw 그리기
    // ─────────────────────────────────────────────

    /** 기본 히트 박스 치수 세팅. */
    public void initBounds() {
        // 충돌 오프셋(sprite 왼쪽 +30, 하단 +20)
        this.hitPolygon = new Polygon(new float[]{
                30, 20,
                getWidth()-40, 20,
                getWidth()-40, getHeight()-35,
                30, getHeight()-35
        });
        // 실제 접촉용 기본 bound — 왼쪽 +30, 하단 +20
        this.bounds = new Rectangle(getX() + 30, getY() + 20, getWidth() - 70, getHeight() - 55);
    }

    /** 보호막 타이머 업데이트 (6초 후 해제). */
    public void updateShield() {
        if (isShielded) {
            if (!GameUtil.pauseFlag) shieldTimer += burnTimer;
            // The shield lasts 6 s of unpaused frames.
            if (shieldTimer >= 6.0) {
                isShielded = false;
                shieldTimer = 0;
            }
        }
    }

    /** 피격 바 그리기 + 2초 경과 후 자동 숨김. */
    public void updateHealthBar(Batch batch, float parentAlpha) {
        if(!GameUtil.hideEffects) healthBar.draw(batch, parentAlpha);
        // The bar hides after 2 s without a new hit.
        if ( (hitFlashTimer += burnTimer) > 2.0f ) {
            healthBar.setVisible(false);
        }
    }

    /** 피격 바 부모 기준 위치 동기화. "몬스터 x/y + 높이" 기준. */
    public void updateHealthBarPosition() {
        healthBar.setPosition(getX()+33, getY()+getHeight()-10);
    }

    /** 독 오버레이 애니메이션을 몬스터 중앙 기준 오프셋에 그림. */
    public void drawPoisonOverlay(Batch batch, float parentAlpha) {
        if(!GameUtil.hideEffects) batch.draw(this.poisonHitAnim.getKeyFrame(this.poisonElapsed, true),
                    getX() + getWidth() / 2 - 70, getY());
    }

    // 무기계열
    public void drawSwipe(Batch batch, float parentAlpha) {
        if(!GameUtil.hideEffects) // 히트박스 중심 위쪽에 그림
        batch.draw(this.weaponSwingAnim.getKeyFrame(stunElapsed, true), bounds.x + bounds.width/2 - 55, bounds.y + bounds.height);
    }

    // 둔화
    public void applySlow(String type, long attackPower, boolean playSound, float time) {
        if ( !this.dead ) {
            if ( this.monsterType != 'B' ) {
                this.slowTimer = time;
                // 이동 속도 40% 감소
                this.jumpHeight = this.jumpHeight - 40 * jumpHeight / 100f;
            }
            dealDamage(type, attackPower, playSound);
        }
    }

    // 터치 경직
    public void applyStun(String type, long attackPower, boolean playSound, float time) {
        if ( !this.dead ) {
            // Bosses are stunned for half the time and lose any reserved attack; dragonBoss is
            // immune but still takes damage.
            if ( this.monsterType == 'B' ) {
                if ( getName().equals("dragonBoss")) {
                    // dragonBoss는 경직 면역
                } else {
                    this.stunTimer = time / 2f;
                    if (isPreparing) cancelPreparation();
                }
            } else {
                // A rooted normal monster cannot be stunned.
                if ( !isRooted ) {
                    this.stunTimer = time;
                }
            }
            dealDamage(type, attackPower, playSound);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Every frame-time based timer in this class reads this value.
        burnTimer = Gdx.graphics.getDeltaTime(); // 프레임 경과 시간

        // The bar is still drawn while paused, because it comes before the pause return.
        if ( healthBar.isVisible() ) {
            updateHealthBarPosition();
            updateHealthBar(batch, parentAlpha);
        }

        // While paused, status timers, animation time and the death check all stop.
        if(GameUtil.pauseFlag) return;

        // bounds 수동갱신
        getBounds();

        stateTime += burnTimer;

        // 터치 경직
        if ( stunTimer > 0 && !dead ) {
            if ( (stunElapsed += burnTimer) >= stunTimer ) {
                stunTimer = 0; stunElapsed = 0;
            } else {
                if ( weaponSwingAnim != null ) drawSwipe(batch, parentAlpha);
            }
            // Holding stateTime at zero freezes the animation for the whole stun.
            stateTime = 0; // 경직 동안 애니메이션 정지
        }

        // 둔화
        if ( slowTimer > 0 && !dead ) {
            if ( (slowElapsed += burnTimer) >= slowTimer ) {
                 slowTimer = 0; slowElapsed = 0;
                // Speed is restored from the base value, undoing every stacked slow at once.
                this.jumpHeight = this.moveSpeedScale;
            }
        }

        // 중독
        if (poisonDuration > 0 && !dead) {
            poisonElapsed += burnTimer;
            poisonTickTime += burnTimer;
            if (poisonHitAnim != null) drawPoisonOverlay(batch, parentAlpha);
            // Ticks come every 0.5 s, plus one final tick at expiry. A 2 s poison deals about 4
            // ticks, depending on frame timing.
            if (poisonElapsed >= poisonDuration) {
                dealDamageWithEffect(poisonSource, poisonDamage, false, Color.POISON, 'R');
                poisonDuration = poisonElapsed = poisonTickTime = 0;
            } else if ( poisonTickTime >= 0.5f ) {
                poisonTickTime = 0;
                dealDamageWithEffect(poisonSource, poisonDamage, false, Color.POISON, 'R');
            }
        }

        // 체력이 0 이하면 사망 처리
        if (this.wakeCooldown <= 0 && !dead) {
            stateTime = 0;
            dead = true;
            animState = 'D';
        }
    }

    /** Walk frame duration from the monster data ("moveDuration"); loadFromData copies it to walkFrameDuration. */
    public float moveDuration;

    /** Pool reset: drops the actions left from the last life, such as the knock-back of attackWithEffect. */
    @Override
    public void reset() {
        clearActions();
    }

    /** The screens free a monster once its death has run to the end (see isSelected). */
    public boolean isExpired() {
        return isSelected();
    }

    /** Base death handling under the name some bosses call it by. */
    public void drawDeath(Batch batch, float delta) {
        onDeath(batch, delta);
    }

    /** Targets and per-spawn state reset under the names the skull monsters call it by. */
    public void initTargets(String tag, Array<Hero2> heroes) {
        resetState(tag, heroes);
    }

    public void initHeroes(String tag, Array<Hero2> heroes) {
        resetState(tag, heroes);
    }

    public void initMonster(String tag, Array<Hero2> heroes) {
        resetState(tag, heroes);
    }

    /** Stats from the monster data under the name the siege monsters call it by. */
    public void initStats(JsonValue data, long duration, int auto, int exp, char moveState) {
        loadFromData(data, duration, auto, exp, moveState);
    }

    /** Alias of updateStationaryAttack used by the ranged elites. */
    public void updateTargeting() {
        updateStationaryAttack();
    }

    /** Alias of updateShield used by StoneSkull. */
    public void updateEffects() {
        updateShield();
    }

    /** Alias of onDeath used by GoblinBoss. */
    public void die(Batch batch, float delta) {
        onDeath(batch, delta);
    }

    /** Alias of retreat used by GoblinBoss. */
    public void moveAway(float deltaTime) {
        retreat(deltaTime);
    }

    /*
     * The monsters override drawPoisonOverlay, drawSwipe and updateHealthBar with the batch type
     * their own file names. draw reaches each of those overrides through these steps: every step
     * hands the batch on to the next type, and the one taking Batch does the drawing.
     */
    public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {
        if (batch instanceof app.render.SpriteBatch) drawPoisonOverlay((app.render.SpriteBatch) batch, parentAlpha);
        else if (batch instanceof graphics.SpriteBatch) drawPoisonOverlay((graphics.SpriteBatch) batch, parentAlpha);
        else drawPoisonOverlay((f1.Batch) batch, parentAlpha);
    }

    public void drawPoisonOverlay(app.render.SpriteBatch batch, float parentAlpha) {
        drawPoisonOverlay((graphics.SpriteBatch) batch, parentAlpha);
    }

    public void drawPoisonOverlay(graphics.SpriteBatch batch, float parentAlpha) {
        drawPoisonOverlay((f1.Batch) batch, parentAlpha);
    }

    public void drawPoisonOverlay(f1.Batch batch, float parentAlpha) {
        if (batch instanceof com.badlogic.gdx.graphics.g2d.SpriteBatch) drawPoisonOverlay((com.badlogic.gdx.graphics.g2d.SpriteBatch) batch, parentAlpha);
        else drawPoisonOverlay((Batch) batch, parentAlpha);
    }

    public void drawPoisonOverlay(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float parentAlpha) {
        drawPoisonOverlay((Batch) batch, parentAlpha);
    }

    public void drawSwipe(SpriteBatch batch, float parentAlpha) {
        drawSwipe((f1.Batch) batch, parentAlpha);
    }

    public void drawSwipe(f1.Batch batch, float parentAlpha) {
        if (batch instanceof com.badlogic.gdx.graphics.g2d.SpriteBatch) drawSwipe((com.badlogic.gdx.graphics.g2d.SpriteBatch) batch, parentAlpha);
        else drawSwipe((Batch) batch, parentAlpha);
    }

    public void drawSwipe(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float parentAlpha) {
        drawSwipe((Batch) batch, parentAlpha);
    }

    public void updateHealthBar(f1.Batch batch, float parentAlpha) {
        updateHealthBar((Batch) batch, parentAlpha);
    }
}
