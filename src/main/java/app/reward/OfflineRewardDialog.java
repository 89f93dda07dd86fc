/*
 * Builds the offline reward popup from two millisecond timestamps and credits the reward once,
 * while the dialog is being constructed. The time away is shown as days, hours and minutes. It is
 * then capped at ten hours and split into five-minute slots. Each slot adds a fixed gold amount
 * and rolls once for a jewel and once for a treasure. The per-slot values come from the levels of
 * castle13, castle14 and castle15. Gold and jewels are saved through SaveManager, treasures go to
 * QuestManager, and taps are ignored until half a second of drawing has passed.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import a2.d_2;
import a2.n_2;
import b2.a0_2;
import b2.s_2;
import app.db.ResultSet;
import f1.o_2;
import z1.f_2;
import z1.i_2;
import z1.q_2;
import java.util.Locale;
import com.badlogic.gdx.utils.JsonValue;

public class OfflineRewardDialog extends ChatWindowBase{
	/** 배경 */
	q_2 board = null;
	/**
	 * Seconds of drawing so far, summed from Gdx frame time in u and only compared against 0.5.
	 */
	private float elapsedTime = 0f;
	/**
	 * Stays false for the first half second of drawing, so taps in that window do nothing.
	 */
	boolean intervalReached = false;
	/**
	 * Decreased by 0.5 on each call of u, so the spin speed follows the frame rate rather than
	 * elapsed time.
	 */
	float glowRotation = 0f;

	f_2 glowEffect, titleRibbon; 
	i_2 rewardTitle;

	private util.core.DialogMap<String, ChatWindowBase> dialogs;

	public OfflineRewardDialog(String dialogId, z1.z_2.d_2 dc,
			long prevTime, long now, util.core.DialogMap<String, ChatWindowBase> dialogs) {
		super(dialogId, dc);
		this.dialogs = dialogs;

		glowEffect = new f_2(GameUtil.getAtlas("gui").o("glow_light_effect"));
		glowEffect.i0(Assets.width/2-275, Assets.height/2-275, 550, 550);
		glowEffect.o0(1);

		board = new q_2(); 
		board.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("UI_board_Medium_board"))));
		board.i0(Assets.width/2-175, Assets.height/2-200,  350, 400);

		titleRibbon = new f_2(GameUtil.getAtlas("gui").o("TTL_ribbon_black"));
		titleRibbon.i0(Assets.width/2-125, Assets.height/2+200-40, 250, 60);

		rewardTitle = new i_2(GameUtil.getBundle().f("other.offlineReward"), GameUtil.getSkinStyleE());
		rewardTitle.i0(Assets.width/2-125, Assets.height/2+200-40, 250, 55);
		rewardTitle.N0(1);

		f_2 subtitleImage = new f_2(GameUtil.getAtlas("gui").o("TITLE4th_grade"));
		subtitleImage.i0(20, 300, 310, 50);
		board.G0(subtitleImage);

		i_2 subtitle = new i_2(GameUtil.localize("other.offlineTime"), GameUtil.getSkinStyleF());
		subtitle.i0(35, 300,100, 50);
		subtitle.N0(8);
		board.G0(subtitle);

		i_2 offlineTime = new i_2("", GameUtil.getSkinStyleC());
		offlineTime.i0(160, 300, 150, 50);
		offlineTime.N0(16);
		board.G0(offlineTime);

		subtitleImage = new f_2(GameUtil.getAtlas("gui").o("TITLE4th_grade"));
		subtitleImage.i0(20, 245, 310, 50);
		board.G0(subtitleImage);
		subtitle = new i_2(GameUtil.localize("other.offlineRewardTime"), GameUtil.getSkinStyleF());
		subtitle.i0(35, 245, 100, 50);
		subtitle.N0(8);
		board.G0(subtitle);

		i_2 rewardTime = new i_2("", GameUtil.getSkinStyleC());
		rewardTime.i0(160, 245, 150, 50);
		rewardTime.N0(16);
		board.G0(rewardTime);

		subtitleImage = new f_2(GameUtil.getAtlas("gui").o("dotted_line"));
		subtitleImage.i0(20, 220, 310, 10);
		board.G0(subtitleImage);

		// Whole seconds away; integer division drops the leftover milliseconds, and the text below
		// drops seconds as well.
		long wt = (now-prevTime)/1000;
		long leftH = 0, leftM = 0, leftS = 0;
		StringBuffer sb = new StringBuffer();
		// Only more than a full day adds a day count: 90061 s gives 1 day, rest 3661, hence "1d 1h
		// 1m". Exactly 86400 s takes the else branch and shows "24h 0m".
		if (wt > 86400L) {
			long leftD = wt/86400L;
			long restTime = wt - (leftD*3600L*24L);
			leftH = restTime/3600L;
			leftM = (restTime - (leftH*3600L))/60L;
			sb.append(leftD).append("d ");
		}
		else {
			leftH = wt/3600L;
			leftM = (wt%3600L)/60L;

			leftS = (wt%3600L)%60;
		}
		sb.append(leftH).append("h ").append(leftM).append("m");
		offlineTime.T0(sb.toString());

		String kind = "icon_treasure";
		i_2 gold = new i_2("X  0", GameUtil.getSkinStyleB());
		i_2 jewel = new i_2("X  0", GameUtil.getSkinStyleB());
		i_2 treasure = new i_2("X  0", GameUtil.getSkinStyleB());
		try {
			// Defaults, kept for any of castle13, castle14 or castle15 missing from the castle
			// table; each matching castle replaces one value.
			int goldValue = 20000;
			float jewelValue = 40;
			float treasureValue = 20;

			// 성 레벨에 따라 보상 수치를 정함
			s_2.b_2 ci = SaveManager.getInstance().getCastleTable().iterator();
			while(ci.hasNext()) {
				s_2 r = ci.next();
				String castleId = r.j;
				// castle12 passes this test and runs the level lookup but sets none of the three
				// values.
				if (castleId.equals("castle12") || castleId.equals("castle13") || 
						castleId.equals("castle14") || castleId.equals("castle15")) {
					r.z("dataType");
					ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='"+CipherUtil.getInstance().encrypt(castleId)+"'");
					// With no matching row the level stays 0, so the level table is read at key
					// "0".
					int castleLevel = 0;
					if (rs.next()) {
						castleLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
					}
					s_2 d = r.w("levelTbl").w(Integer.toString(castleLevel));
					if (castleId.equals("castle13"))goldValue = d.F("data");
					else if (castleId.equals("castle14"))jewelValue = d.C("data");
					else if (castleId.equals("castle15"))treasureValue = d.C("data");
				}
			}

			// 보상 시간은 최대 10시간
			if (wt >= 36000) wt = 36000;
			// wt is capped just above, after the offline text was built, so the reward time shows
			// at most "10h 0m" while the offline time can be longer.
			leftH = (wt/3600L);
			leftM = (wt%3600L)/60L;
			leftS = (wt%3600L)%60L;
			rewardTime.T0(new StringBuffer().append(leftH).append("h ").append(leftM).append("m").toString());
			// 5분마다 한 번씩 보상을 계산
			int loopCount = (int)(wt/300L);
			GameUtil.discard("rewardCalc=>" + loopCount);
			// One slot per whole 300 s: 36000 s gives 120 slots, 299 s gives none, and then
			// nothing is credited and all labels keep "X  0". At 120 slots and default gold,
			// goldSum is 2,400,000, shown with Locale.KOREA grouping as "X  2,400,000".
			if (loopCount > 0) {
				int goldSum = 0;
				int jewelSum = 0;
				int treasureSum = 0;

				// The chances are divided by ten before rolling, so the default 40 becomes 4.0 and
				// 20 becomes 2.0. Each is passed to rollOutOfTen once per slot, and each true
				// result counts one.
				float jval = jewelValue/10L;
				float tval = treasureValue/10L;
				for (int i=0; i<loopCount; i++) {
					goldSum += goldValue;

					if (GameUtil.rollOutOfTen(jval))jewelSum++;
					if (GameUtil.rollOutOfTen(tval))treasureSum++;
				}

				// The kind is drawn once per reward, from "I01" to "I08". The same kind names the
				// quest item and picks the icon below.
				if (treasureSum > 0)kind = "I0" + com.badlogic.gdx.math.MathUtils.random(1, 8);
				gold.T0("X  " + String.format(Locale.KOREA, "%,d", goldSum));
				jewel.T0("X  " + jewelSum);
				treasure.T0("X  " + treasureSum);

				// Gold and jewels are saved before the status labels refresh, so the refresh reads
				// the new totals.
				SaveManager.getInstance().addGold(true, goldSum);
				SaveManager.getInstance().addJewel(true, jewelSum);
				StatusLabels.getInstance().refreshGold();
				StatusLabels.getInstance().refreshDiamond();
				if (treasureSum > 0) {
					QuestManager.getInstance().addTreasureItem(kind, treasureSum);
					if (dialogs != null && (SkillShopPage) dialogs.j("treasureDialog") != null)
						dialogs.v("treasureDialog");
				}
			}
		}
		catch(Exception e) {
			// An exception skips the rest of the try, the labels keep whatever text they had, and
			// the dialog is still built.
			e.printStackTrace();
		}

		q_2 rewardTable = new q_2(); 
		rewardTable.i0(25, 50, 250, 160);
		
		f_2 goldIcon = new f_2(GameUtil.getAtlas("icon").o("icon_gold"));
		f_2 jewelIcon = new f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
		// While kind is still "icon_treasure" the icon comes from the icon atlas; a drawn kind is
		// looked up in the treasure atlas.
		f_2 treasureIcon = new f_2(GameUtil.getAtlas(kind.equals("icon_treasure")?"icon":"treasure").o(kind));
		
		rewardTable.f1(goldIcon).C(30f).m(30f).t(10f).r(15);
		rewardTable.f1(gold).C(180f).r(15);
		rewardTable.F1();
		rewardTable.f1(jewelIcon).C(30f).m(30f).t(10f).r(15);
		rewardTable.f1(jewel).C(180f).r(15);
		rewardTable.F1();
		rewardTable.f1(treasureIcon).C(30f).m(30f).t(10f);
		rewardTable.f1(treasure).C(180f);

		board.G0(rewardTable);

		o(new d_2() {
			@Override
			public void l(x1.f_2 event, float x, float y) {
				if (intervalReached)V1(null);
			}
		});
	}

	@Override
	public void u(f1.b_2 batch, float delta) {
		super.u(batch, delta);
		// Frame time comes from Gdx.graphics, not from the delta argument.
		elapsedTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		if (elapsedTime >= 0.5f && !intervalReached)intervalReached = true;
		glowRotation -= 0.5f;
		// After super.u, the glow, board, ribbon and title are each given the batch in this order.
		glowEffect.s0(glowRotation);
		glowEffect.u(batch, delta);
		board.u(batch, delta);
		titleRibbon.u(batch, delta);
		rewardTitle.u(batch, delta);
	}
}
