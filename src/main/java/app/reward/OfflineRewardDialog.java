package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import app.db.ResultSet;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.Locale;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Dialog shown after the game was closed: displays the time away, grants gold and jewels for it
 * once in the constructor, and can be dismissed by a tap only after half a second.
 */
public class OfflineRewardDialog extends ChatWindowBase{
	/** 배경 */
	Table board = null;
	private float elapsedTime = 0f;
	boolean intervalReached = false;
	float glowRotation = 0f;

	Image glowEffect, titleRibbon; 
	Label rewardTitle;

	private ObjectMap<String, ChatWindowBase> dialogs;

	public OfflineRewardDialog(String dialogId, Window.WindowStyle dc,
			long prevTime, long now, ObjectMap<String, ChatWindowBase> dialogs) {
		super(dialogId, dc);
		this.dialogs = dialogs;

		glowEffect = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
		glowEffect.setBounds(Assets.width/2-275, Assets.height/2-275, 550, 550);
		glowEffect.setOrigin(1);

		board = new Table(); 
		board.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"))));
		board.setBounds(Assets.width/2-175, Assets.height/2-200,  350, 400);

		titleRibbon = new Image(GameUtil.getAtlas("gui").findRegion("TTL_ribbon_black"));
		titleRibbon.setBounds(Assets.width/2-125, Assets.height/2+200-40, 250, 60);

		rewardTitle = new Label(GameUtil.getBundle().get("other.offlineReward"), GameUtil.getSkinStyleE());
		rewardTitle.setBounds(Assets.width/2-125, Assets.height/2+200-40, 250, 55);
		rewardTitle.setAlignment(1);

		Image subtitleImage = new Image(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"));
		subtitleImage.setBounds(20, 300, 310, 50);
		board.addActor(subtitleImage);

		Label subtitle = new Label(GameUtil.localize("other.offlineTime"), GameUtil.getSkinStyleF());
		subtitle.setBounds(35, 300,100, 50);
		subtitle.setAlignment(8);
		board.addActor(subtitle);

		Label offlineTime = new Label("", GameUtil.getSkinStyleC());
		offlineTime.setBounds(160, 300, 150, 50);
		offlineTime.setAlignment(16);
		board.addActor(offlineTime);

		subtitleImage = new Image(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"));
		subtitleImage.setBounds(20, 245, 310, 50);
		board.addActor(subtitleImage);
		subtitle = new Label(GameUtil.localize("other.offlineRewardTime"), GameUtil.getSkinStyleF());
		subtitle.setBounds(35, 245, 100, 50);
		subtitle.setAlignment(8);
		board.addActor(subtitle);

		Label rewardTime = new Label("", GameUtil.getSkinStyleC());
		rewardTime.setBounds(160, 245, 150, 50);
		rewardTime.setAlignment(16);
		board.addActor(rewardTime);

		subtitleImage = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
		subtitleImage.setBounds(20, 220, 310, 10);
		board.addActor(subtitleImage);

		// Both times are in milliseconds; wt is whole seconds away. A negative gap gives negative
		// hours and minutes.
		long wt = (now-prevTime)/1000;
		long leftH = 0, leftM = 0, leftS = 0;
		StringBuffer sb = new StringBuffer();
		// A gap of exactly 86400 s takes the else branch and shows "24h 0m" rather than "1d 0h
		// 0m".
		if (wt > 86400L) {
			long leftD = wt/86400L;
			// Example: wt = 90061 gives 1 day, restTime 3661, so "1d 1h 1m"; seconds are not
			// shown.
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
		offlineTime.setText(sb.toString());

		String kind = "icon_treasure";
		Label gold = new Label("X  0", GameUtil.getSkinStyleB());
		Label jewel = new Label("X  0", GameUtil.getSkinStyleB());
		Label treasure = new Label("X  0", GameUtil.getSkinStyleB());
		try {
			// Defaults used unless castle13, castle14 or castle15 overrides them from its level
			// row.
			int goldValue = 20000;
			float jewelValue = 40;
			float treasureValue = 20;

			// 성 레벨에 따라 보상 수치를 정함
			JsonValue.JsonIterator ci = SaveManager.getInstance().getCastleTable().iterator();
			while(ci.hasNext()) {
				JsonValue r = ci.next();
				String castleId = r.name;
				if (castleId.equals("castle12") || castleId.equals("castle13") || 
						castleId.equals("castle14") || castleId.equals("castle15")) {
					r.getChar("dataType");
					// The castle id is stored encrypted, so the lookup compares against the
					// encrypted form and the level read back is decrypted before parsing.
					ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='"+CipherUtil.getInstance().encrypt(castleId)+"'");
					int castleLevel = 0;
					if (rs.next()) {
						castleLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
					}
					// The level must exist as a key in levelTbl; with no saved row the level is 0.
					JsonValue d = r.get("levelTbl").get(Integer.toString(castleLevel));
					if (castleId.equals("castle13"))goldValue = d.getInt("data");
					else if (castleId.equals("castle14"))jewelValue = d.getFloat("data");
					else if (castleId.equals("castle15"))treasureValue = d.getFloat("data");
				}
			}

			// 보상 시간은 최대 10시간
			if (wt >= 36000) wt = 36000;
			leftH = (wt/3600L);
			leftM = (wt%3600L)/60L;
			leftS = (wt%3600L)%60L;
			rewardTime.setText(new StringBuffer().append(leftH).append("h ").append(leftM).append("m").toString());
			// 5분마다 한 번씩 보상을 계산
			int loopCount = (int)(wt/300L);
			GameUtil.discard("rewardCalc=>" + loopCount);
			if (loopCount > 0) {
				int goldSum = 0;
				int jewelSum = 0;
				int treasureSum = 0;

				// The chances are divided by 10 before being handed to the out-of-ten roll, so
				// each tick rolls jewels and treasure independently.
				float jval = jewelValue/10L;
				float tval = treasureValue/10L;
				for (int i=0; i<loopCount; i++) {
					goldSum += goldValue;

					if (GameUtil.rollOutOfTen(jval))jewelSum++;
					if (GameUtil.rollOutOfTen(tval))treasureSum++;
				}

				// Any treasure win switches the icon to a random treasure id from the treasure
				// atlas; all won treasure goes to that one kind.
				if (treasureSum > 0)kind = "I0" + MathUtils.random(1, 8);
				gold.setText("X  " + String.format(Locale.KOREA, "%,d", goldSum));
				jewel.setText("X  " + jewelSum);
				treasure.setText("X  " + treasureSum);

				// Gold and jewels are saved here, during construction, so building this dialog
				// twice grants the reward twice.
				SaveManager.getInstance().addGold(true, goldSum);
				SaveManager.getInstance().addJewel(true, jewelSum);
				StatusLabels.getInstance().refreshGold();
				StatusLabels.getInstance().refreshDiamond();
				if (treasureSum > 0) {
					QuestManager.getInstance().addTreasureItem(kind, treasureSum);
					// An open treasure dialog is closed so it does not show stale counts.
					if (dialogs != null && (SkillShopPage) dialogs.get("treasureDialog") != null)
						dialogs.remove("treasureDialog");
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		Table rewardTable = new Table(); 
		rewardTable.setBounds(25, 50, 250, 160);
		
		Image goldIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
		Image jewelIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
		// The default treasure icon is in the icon atlas; a won kind is looked up in the treasure
		// atlas.
		Image treasureIcon = new Image(GameUtil.getAtlas(kind.equals("icon_treasure")?"icon":"treasure").findRegion(kind));
		
		rewardTable.add(goldIcon).width(30f).height(30f).padRight(10f).padBottom(15);
		rewardTable.add(gold).width(180f).padBottom(15);
		rewardTable.row();
		rewardTable.add(jewelIcon).width(30f).height(30f).padRight(10f).padBottom(15);
		rewardTable.add(jewel).width(180f).padBottom(15);
		rewardTable.row();
		rewardTable.add(treasureIcon).width(30f).height(30f).padRight(10f);
		rewardTable.add(treasure).width(180f);

		board.addActor(rewardTable);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Taps in the first half second are ignored so the dialog is not closed by the tap
				// that opened it.
				if (intervalReached)hide(null);
			}
		});
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		elapsedTime += Gdx.graphics.getDeltaTime();
		// The timer uses the global frame time rather than the delta argument.
		if (elapsedTime >= 0.5f && !intervalReached)intervalReached = true;
		// Spins the glow half a degree per frame, so its speed depends on frame rate.
		glowRotation -= 0.5f;
		glowEffect.setRotation(glowRotation);
		glowEffect.draw(batch, delta);
		board.draw(batch, delta);
		titleRibbon.draw(batch, delta);
		rewardTitle.draw(batch, delta);
	}
}
