/*
 * Registers custom libGDX pools for ten actor and effect classes in the global Pools map, so later
 * Pools.obtain calls for those classes reuse freed instances. All the work happens in the
 * constructor, which has to run before any such obtain, because Pools builds a default pool for a
 * class it has no entry for. Each pool gets an initial capacity and a cap on how many freed
 * objects it keeps. Its newObject runs only when the pool has nothing free.
 */
package app.monster2;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import battle.effect.GroundExplosion;
import battle.effect.HitEffect;
import app.game.GameUtil;
import app.monster.FloatingBomb;
import app.monster.SkillMonster;
import game.ui.BloodFloorEffect;
import game.ui.CoinEffect;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import game.ui.StarEffect;
import game.ui.TreasureChest;

public class ActorPoolRegistry {
	public ActorPoolRegistry () {
		// Pool(initial, max): three slots are reserved up front and at most 25 freed panels are
		// kept, so a panel freed beyond that is not stored. Every newObject except the last passes
		// a label to GameUtil.discard before building the instance.
		Pools.set(MessagePanel.class, new Pool<MessagePanel>(3, 25) {
			@Override
			protected MessagePanel newObject() {
				GameUtil.discard("toastMessage newObject()!!");
                 return new MessagePanel();
            }
        });
		Pools.set(CoinEffect.class, new Pool<CoinEffect>(3, 20) {
			@Override
			protected CoinEffect newObject() {
				GameUtil.discard("RewardActor newObject()!!");
                 return new CoinEffect();
            }
        });
		Pools.set(LevelUpEffect.class, new Pool<LevelUpEffect>(5, 20) {
			@Override
			protected LevelUpEffect newObject() {
				GameUtil.discard("LevelupEffect newObject()!!");
                 return new LevelUpEffect();
            }
        });
		Pools.set(TreasureChest.class, new Pool<TreasureChest>(5, 20) {
			@Override
			protected TreasureChest newObject() {
				GameUtil.discard("TreasureActor newObject()!!");
                 return new TreasureChest();
            }
        });
		Pools.set(StarEffect.class, new Pool<StarEffect>(6, 10) {
			@Override
			protected StarEffect newObject() {
				GameUtil.discard("StarActor newObject()!!");
                 return new StarEffect();
            }
        });
		// SkillMonster, HitEffect and GroundExplosion share the largest cap, 300 freed instances
		// each.
		Pools.set(SkillMonster.class, new Pool<SkillMonster>(6, 300) {
			@Override
			protected SkillMonster newObject() {
				GameUtil.discard("BaseMonster newObject()!!");
                 return new SkillMonster();
            }
        });
		Pools.set(FloatingBomb.class, new Pool<FloatingBomb>(3, 10) {
			@Override
			protected FloatingBomb newObject() {
				GameUtil.discard("contraption2Monster newObject()!!");
                return new FloatingBomb();
            }
        });
		Pools.set(HitEffect.class, new Pool<HitEffect>(1, 300) {
			@Override
			protected HitEffect newObject() {
				GameUtil.discard("HitMonsterActor newObject()!!");
                 return new HitEffect();
            }
        });
		Pools.set(GroundExplosion.class, new Pool<GroundExplosion>(6, 300) {
			@Override
			protected GroundExplosion newObject() {
				GameUtil.discard("HitEffect newObject()!!");
                 return new GroundExplosion();
            }
        });
		// This is the smallest cap: at most five freed BloodFloorEffect instances are kept. Its
		// newObject makes no GameUtil.discard call.
		Pools.set(BloodFloorEffect.class, new Pool<BloodFloorEffect>(1, 5) {
			@Override
			protected BloodFloorEffect newObject() {
                return new BloodFloorEffect();
            }
        });
	}
}
