/*
 * Builds a modal hero catalogue window. When it opens, it reads every hero record from the save
 * database and decrypts each one's call flag, grade and experience. It then lays out one card per
 * visible, non-'M' hero from the hero table, five to a row, inside a scroll pane. A hero missing
 * from the database gets a default record inserted first. Clicking a card hides this window and
 * opens the hero detail view. refreshHero later re-reads one hero and updates its card in place,
 * finding the card's children by the names onOpen gives them.
 */
package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import b2.a0_2;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import z1.ScrollPane;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import b2.JsonValue;
import app.db.ResultSet;
import java.util.HashMap;
import widget.ProgressBar2;
import app.hud.PulseGlow;

public class HeroBookScreen extends ChatWindowBase {
	/**
	 * Grows by "," + id for each card built, e.g. ",h1,h2". The list is handed to the detail view
	 * on every card click.
	 */
	String heroIds = "";
	/**
	 * Ids of heroes not yet called, each followed by a comma. refreshHero removes an id once that
	 * hero turns out to be owned, so its greyed icon is swapped.
	 */
	String unownedHeroIds = "";
	/**
	 * Registry shared with other windows. It is passed on to the detail view, and refreshHero
	 * calls t on it with this window's key.
	 */
	private a0_2<String, ChatWindowBase> dialogs;
	private JsonValue heroes;
	private JsonValue evolveTable;
	private Array<Button> heroButtons;
	TextureRegionDrawable listBoard;
	/**
	 * A single style shared by every experience bar. Only knobBefore is filled in, so the bar
	 * shows just the filled part.
	 */
	ProgressBar.ProgressBarStyle progressBarStyle;
	Button.ButtonStyle heroButtonStyle;
	public ScrollPane heroList;

	public HeroBookScreen(String id, Window.WindowStyle config, a0_2<String, ChatWindowBase> dlgs) {
		super(id, config);
		dialogs = dlgs;

		Image upperLine = new Image(GameUtil.getAtlas("gui").findRegion("TTL_ribbon_black"));
		upperLine.setBounds(290, -32, 240, 60);

		Label title = new Label(GameUtil.getBundle().get("other.heroBook"), GameUtil.getSkinStyleG());
		title.setAlignment(Align.center);
		title.setBounds(290, -32, 240, 60);

		getTitleTable().addActor(upperLine);
		getTitleTable().addActor(title);

		addCloseButton(769, -30);

		setModal(true);
		setMovable(false);
		setResizable(false);

		heroes = SaveManager.getInstance().getHeroTable();
		heroButtons = new Array<>();

		// One drawable shared as the background of every hero card.
		listBoard = new TextureRegionDrawable(new TextureRegion(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_List_Board"))));

		Color progress = new Color(0.1f, 0.85f, 0.1f, 0.75f);
		progressBarStyle = new ProgressBar.ProgressBarStyle();
		progressBarStyle.knobBefore = GameUtil.buildSolidTexture(120, 18, progress);
		progressBarStyle.knobBefore.setMinHeight(18);
		// A minimum width of 0 lets the fill shrink to nothing when experience is 0.
		progressBarStyle.knobBefore.setMinWidth(0);

		heroButtonStyle = new Button.ButtonStyle();
		heroButtonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		heroButtonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		heroButtonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
	}

	@Override
	public Dialog show(Stage stage, Action action) {
		// The click sound plays before the window is shown.
		SoundManager.getInstance().playUiClick();
		return super.show(stage, action);
	}

	@Override
	public void onOpen() {
		super.onOpen();

		Table tbl = new Table();
		// Maps a grade written as a string to an object whose gradeMax is the experience cap for
		// that grade.
		evolveTable = SaveManager.getInstance().getOptionData().get("evolveTbl").get("evolve");
		CipherUtil cipher = CipherUtil.getInstance();

		try {
			// value format: isCall-grade-gradeExp
			HashMap<String, String> myHeroes = new HashMap<>();
			ResultSet rs = SaveManager.getInstance().queryHeroWithFilters(null, null, null);
			while (rs.next()) {
				// The key is the hero-table name that nameCache gives for the database id. The
				// value is three decrypted fields joined by hyphens, e.g. "Y-3-120".
				myHeroes.put((String) GameUtil.nameCache.get(rs.getString("id")), cipher.decrypt(rs.getString("isCall")) + "-" + cipher.decrypt(rs.getString("grade")) + "-" + cipher.decrypt(rs.getString("gradeExp")));
			}

			JsonValue.JsonIterator iter = heroes.iterator();
			int i = 0;
			while (iter.hasNext()) {
				b2.s_2 hero = iter.next();
				char heroType = hero.getChar("heroType");
				// Hidden heroes and heroes of type 'M' get no card and never enter heroIds.
				if (hero.getBoolean("isShow") == false || heroType == 'M') continue;
				String heroId = hero.name;
				// hero missing from the database: insert a default record
				if (myHeroes.get(heroId) == null) {
					try {
						StringBuilder sql = new StringBuilder();
						SaveManager.getInstance().appendHeroInsert(hero, sql);
						SaveManager.getInstance().execSql(sql.toString());
						// Default value: not called, grade 1, 0 experience. The card shows this
						// without querying the database again.
						myHeroes.put(heroId, "N-1-0");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Splits the value back into its parts, e.g. "Y-3-120" becomes call flag "Y",
				// grade 3 and exp 120.
				String[] arr = myHeroes.get(heroId).split("\\-");
				heroIds += "," + heroId;

				boolean isCall = arr[0].equals("Y");
				int grade = Integer.parseInt(arr[1]);
				int exp = Integer.parseInt(arr[2]);
				// The cap comes from the evolve table keyed by grade. For grade 3 it reads
				// evolveTable["3"].gradeMax, which also becomes the bar's maximum.
				int maxExp = evolveTable.get(Integer.toString(grade)).getInt("gradeMax");
				char gradeType = hero.getChar("gradeType");

				Table tbl2 = new Table();
				// The "tbl_", "img_", "starTbl_", "bar_" and "barTxt_" names are what refreshHero
				// searches for, so they must stay in step with it.
				tbl2.setName("tbl_" + heroId);

				Table panel2 = new Table();
				panel2.setBackground(listBoard);

				Image upperLine = new Image(GameUtil.getAtlas("gui").findRegion("Coupon_window"));
				upperLine.setWidth(130);
				upperLine.setHeight(34);
				upperLine.setPosition(10, 160);
				panel2.addActor(upperLine);

				Label title = new Label(GameUtil.getBundle().get("hero." + heroId), GameUtil.getSkinStyleH());
				title.setPosition(10, 167);
				title.setWidth(130);
				title.setAlignment(Align.center);
				// Grade type 'A' gets one title colour and every other grade type gets the other.
				title.setColor(gradeType == 'A' ? Color.e : Color.p);
				panel2.addActor(title);

				Button illust = new Button(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + gradeType)));
				illust.setName("heroPanel_" + heroId);
				illust.setBounds(15, 40, 120, 120);
				illust.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SoundManager.getInstance().playUiClick();
						// This window hides itself before the detail view opens on the same stage.
						setVisible(false);
						GameUtil.showHeroDetail(heroId, dialogs, getStage(), heroIds, '1', 'A');
					}
				});

				panel2.addActor(illust);

				Actor icon;
				// Called heroes use the "panel_" icon. Uncalled ones use "gpanel_" and are
				// recorded in unownedHeroIds so refreshHero can swap the icon later.
				if (isCall) {
					icon = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));
				} else {
					icon = new Image(GameUtil.getAtlas("icon").findRegion("gpanel_" + heroId));
					unownedHeroIds += heroId + ",";
				}
				icon.setName("img_" + heroId);
				icon.setPosition(5, 5);
				illust.addActor(icon);

				Table star = new Table();
				star.setName("starTbl_" + heroId);
				star.setWidth(150);
				star.setHeight(35);
				star.align(1);
				star.setPosition(0, 40);
				panel2.addActor(GameUtil.addStarIcons(star, grade));

				PulseGlow prog = new PulseGlow(0, maxExp, 1, false, progressBarStyle);
				prog.setName("bar_" + heroId);
				prog.setBounds(15, 10, 120, 20);
				// The bar is built inactive and starts at the stored experience in the range 0 to
				// maxExp.
				prog.active = false;
				prog.setValue(exp);

				panel2.addActor(prog);

				Label bl = new Label(exp + " / " + maxExp, GameUtil.getSkinStyleC());
				bl.setName("barTxt_" + heroId);
				bl.setAlignment(Align.center);
				bl.setBounds(15, 10, 120, 20);
				panel2.addActor(bl);

				tbl2.add(panel2).minWidth(150).minHeight(200).pad(2);
				tbl2.pack();

				Actor heroButton = new Button(heroButtonStyle);
				heroButton.setName("btn_" + heroId);
				heroButtons.add((Button) heroButton);

				i++;
				// 5个一栏
				if (i < 5) {
					tbl.add(tbl2).pad(10).padRight(5);
				} else {
					tbl.add(tbl2).pad(10).row();
					i = 0;
				}
			}

			heroList = new ScrollPane(tbl, new ScrollPane.ScrollPaneStyle());

			getContentTable().add(heroList).minWidth(800).minHeight(420).padTop(15);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClose() {

	}

	public void refreshHero(String heroId) {
		// Searches this window's descendants for the card named in onOpen. If the card is not
		// found, control falls to the hide at the end.
		Table tbl = (Table) findActor("tbl_" + heroId);
		if (tbl != null) {
			try {
				ProgressBar2 bar = (ProgressBar2) tbl.findActor("bar_" + heroId);
				Label barTxt = (Label) tbl.findActor("barTxt_" + heroId);
				Table starTbl = (Table) tbl.findActor("starTbl_" + heroId);
				Image gpanel = (Image) tbl.findActor("img_" + heroId);
				// The record is looked up by the textCache value for the hero id, not by the id
				// itself.
				ResultSet rs = SaveManager.getInstance().queryHeroRecord(GameUtil.textCache.get(heroId));
				if (rs.next()) {
					int grade = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("grade")));
					int exp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
					int maxExp = evolveTable.get(Integer.toString(grade)).getInt("gradeMax");
					// A hero that was unowned and now has a record gets its full-colour icon and
					// is dropped from the unowned list.
					if (this.unownedHeroIds.indexOf(heroId) > -1) {
						unownedHeroIds = unownedHeroIds.replace(heroId, "");
						gpanel.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("panel_" + heroId)));
					}
					bar.setRange(0, maxExp);
					bar.setValue(exp);
					barTxt.setText(exp + " / " + maxExp);
					// The old stars are cleared before new ones are added, so a grade change shows
					// the right count.
					starTbl.clear();
					GameUtil.addStarIcons(starTbl, grade);
				}
				// Returns after a successful update, and also when the query finds no row.
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached only when the card is missing or updating it threw. The window then hides and
		// calls t on the registry with its key and null.
		hide(null);
		dialogs.t("heroBookDialog", null);
	}
}
