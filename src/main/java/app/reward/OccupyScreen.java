/*
 * Builds and runs the weekly occupy window. It offers a level picker with per-level score and
 * reward from the occupy table, a research list of castle upgrades and a shop of item and hero
 * boxes, both bought with occupy stones, and key and pass buttons that each spend one of at most
 * five charges. show first checks that a server login time exists, then refreshState derives the
 * current week from that time, keeps or resets the saved week and charge state, and decides
 * whether a rank reward is waiting. draw advances an estimated server clock once per second,
 * closes the window once the week has passed, and refills charges every two hours after asking the
 * server for its time. levelByCastle and levelButtons are filled by buildLayout and read by
 * refreshState2, which enables each upgrade or box button against the stone count. Rank rewards go
 * through RankRewardTask on a new thread and return as RankResultTask on the render thread, which
 * writes into this screen's package-visible fields.
 */
package app.reward;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import app.core.Game;
import com.badlogic.gdx.Gdx;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import app.db.ResultSet;
import app.db.SqlException;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.PaddedImage;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.stage.StageLoadingScreen;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import app.widget.LevelSlider;

public class OccupyScreen extends ChatWindowBase
{
	public CouponScreen ticketDialog;
	public RewardDialog rewardDialog;
	public RankingScreen3 rankDialog;
    private Label lbl_title;
    private Label totalScoreLabel;
    private Label timerLabel;
    Button rankButton;
    Label rankShowLabel;
    private Button keyButton;
    Label occupyCountLabel;
    private Label lbl3_date;
	private Button passButton;
    private Label passCountLabel;
    Label lv1;
    Label scoreLabel;
    Label rewardLabel;
    TextButton researchTab;
    TextButton shopTab;
    private ScrollPane castleList;
    private ScrollPane sp3;
	public OccupyHeroDialog passDialog;
    LevelSlider levelSlider;
    /**
     * Research entries keyed by castle id; their iteration order sets the row order of the
     * research list.
     */
    private JsonValue castleTable = null;
    private JsonValue shopTable = null;
    /**
     * Keyed by level number as text; each entry carries the "score" and "reward" shown for that
     * level and used by the pass button.
     */
    JsonValue occupyTable = null;
    /**
     * Created once when a rank reward is waiting and kept on rankButton; the rank, key and pass
     * buttons claim the reward instead of playing while it exists and is visible, and
     * RankResultTask removes it and sets it back to null.
     */
    Image rankAlertIcon = null;

    /**
     * Cap on stored charges: a refill never raises the count above 5, and the count labels print
     * the cap as a literal "/ 5".
     */
    private final int maxLevelCount = 5;
    /**
     * Highest occupy level offered; the start level and the saved raid count are clamped to it,
     * matching the slider's 0..38 range.
     */
    private final int maxLevel = 38;
    /**
     * Current research level per castle key, filled while building the list and updated after each
     * purchase, so refreshState2 can price buttons without a database query.
     */
    private HashMap<String, Integer> levelByCastle = new HashMap<String, Integer>();

	/**
	 * Set while a pass request is pending, cleared after a non-empty reply and on every show.
	 */
	public boolean rankBusy = false;
	public final int serverTimeout = 90*1000;
    /**
     * "yyyy.MM.dd~yyyy.MM.dd" text of the current week, built only while empty, so it is computed
     * once per screen instance.
     */
    String rankPeriod = "";
    /**
     * Wall-clock millis of the last one-second tick in draw; show resets it to 0 so the first
     * frame after opening ticks at once.
     */
    private long lastTickTime = 0;
    /**
     * Estimated server time in millis, moved forward 1000 per tick in draw; while it is 0 or less
     * draw does not tick at all.
     */
    private long serverTime = 0;
    /**
     * Server time at which the running two-hour refill started; 0 means no refill is running and
     * no countdown is shown.
     */
    long stopTime = 0;
    /**
     * True while a refill recount is waiting for the server time; key and pass clicks are refused
     * and draw starts no second recount.
     */
    private boolean rankLocked = false;
    /**
     * Charges left as this screen last knew them, 0..5; draw and the pass reply enable or disable
     * the play buttons from it.
     */
    long remainCount = 0;
    /**
     * Millis of the start of the current week from GameUtil.getStartOfWeek; draw measures the
     * elapsed week from here.
     */
    private long startTime = 0;
    /**
     * 604,800 seconds in a week.
     */
    private final int weekSeconds = 7*24*60*60;
    /**
     * 7,200 seconds, two hours, per refilled charge.
     */
    private final int restSeconds = 2*60*60;
    private Game screenFactory;
    util.core.DialogMap<String, ChatWindowBase> dialogMap;
	/**
	 * Every research upgrade button and shop box button, in creation order; each is named "btn_"
	 * plus its table key, which refreshState2 strips to look the entry up again.
	 */
	private Array<Button> levelButtons;

	/**
	 * Places the title board and loads the occupy, shop and reward tables from SaveManager;
	 * buildLayout reads all three, so they must be loaded before it runs.
	 */
	public OccupyScreen(String layer, Window.WindowStyle config, Game factory, util.core.DialogMap<String, ChatWindowBase> dialogMap)
	{
		super(layer, config);
		this.screenFactory = factory;
		this.dialogMap = dialogMap;
        setSlideOffset(946, -120);
		this.setKeepWithinStage(true);
		this.setModal(false);
		this.setMovable(false);
		
        Image boardmain = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short")); 
        boardmain.setBounds(360, 530, 280, 70);
        addActor(boardmain);
        Label titleLabel = new Label(GameUtil.localize("other.playOccupy"),GameUtil.getSkinStyleE());
        titleLabel.setBounds(360, 530, 280, 70);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);
    	Image iconStone = new Image(GameUtil.getAtlas("icon").findRegion("bronze_stoneS"));
        iconStone.setBounds(380, 542, 50, 50);
        addActor(iconStone);
        castleTable = SaveManager.getInstance().getOccupyData();
        shopTable = SaveManager.getInstance().getOptionData().get("occupyShop");
        occupyTable = SaveManager.getInstance().getDwarfTable().get("occupyTbl").get("reward");
        levelButtons = new Array<Button>();
	}

    /**
     * Unlocks play: true once the saved last cleared defence wave is 250 or more; otherwise
     * buildLayout covers the key and pass buttons with a mask, and refreshState leaves an ended
     * week with score untouched.
     */
    public boolean isWaveCleared()
    {
    	return SaveManager.getInstance().getDefenceLastClearWave() >= 250;
    }
    
    /**
     * Claims the rank reward of an ended week. It decrypts the saved server login time, turns that
     * week's start into yyyyMMdd, and, only when a saved reward week exists and differs from it,
     * shows a wait message and starts RankRewardTask on a new thread with both dates; a login time
     * of 0 or less closes the window instead. Long.parseLong throws NumberFormatException on
     * non-numeric text, and the declared cipher exceptions come from decryption, so callers wrap
     * this in a catch.
     */
    public void requestRankReward() throws BadPaddingException, IllegalBlockSizeException
    {
		long ltime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
        String rewardDate = SaveManager.getInstance().getOccupyRewardDate();
        if (ltime <= 0)
		{
			hide(null);
			return;
		}
    	String currentDate = GameUtil.formatDate(GameUtil.getStartOfWeek(ltime).getTimeInMillis(), "yyyyMMdd");
    	// An empty saved week means no claim is possible, and an equal one means the week is still
    	// running; only an ended week reaches the server.
    	if ((!rewardDate.equals(""))&&(!rewardDate.equals(currentDate)))
    	{
			MessagePopup confirmDialog = GameUtil.getMessageDialog();
			confirmDialog.showMessage(GameUtil.getBundle().get("other.reward.confirm"));
			confirmDialog.show(getStage(), null);
			new Thread(new RankRewardTask(this, rewardDate, currentDate)).start();
    	}
    }

	/**
	 * Recomputes week and charge state each time the window opens. From the login time it finds
	 * the week start, then takes one of three paths for the saved reward week: none saved, a
	 * different week, or the same week. passButton and passCountLabel are always used and the
	 * other labels on some paths, so buildLayout must have run first or this throws a
	 * NullPointerException.
	 */
	public void refreshState() throws BadPaddingException, IllegalBlockSizeException, SqlException
	{
		// lastLoginTime holds the wall-clock millis when firstLoginTime, a server time, was
		// fetched; both are stored encrypted as decimal text.
		long prevtime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
		long ltime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
		// estimated current server time
		long now = TimeUtils.millis() - prevtime + ltime;
		serverTime = GameUtil.getServerTimeOffset();
        String rewardDate = SaveManager.getInstance().getOccupyRewardDate();
		// Tested before any saved value is written, so a non-positive login time closes the window
		// and leaves the save untouched.
		if (ltime <= 0)
		{
			hide(null);
			return;
		}
		// The week is taken from the login time, not from the estimated now; startTime keeps its
		// start for draw's week countdown.
		Calendar calendar = GameUtil.getStartOfWeek(ltime);
		String currentDate = GameUtil.formatDate(calendar.getTimeInMillis(), "yyyyMMdd");
		startTime = calendar.getTimeInMillis();
		// First visit: adopt the current week and reset the occupy record. The local rewardDate
		// stays empty, so the test below fails and the same-week branch then loads the saved
		// charges.
		if (rewardDate.equals(""))
		{
	        SaveManager.getInstance().setOccupyRewardDate(currentDate);
			SaveManager.getInstance().resetOccupy();
			SaveManager.getInstance().setRaidClearTime(90000);
		}
		// First day of the week, then six days on, joined by "~", giving the seven-day span shown
		// in the title.
		if (rankPeriod.equals(""))
		{
			String begin = GameUtil.formatDate(calendar.getTimeInMillis(), "yyyy.MM.dd");
			calendar.add(Calendar.DAY_OF_YEAR, 6);
			rankPeriod = begin + "~" + GameUtil.formatDate(calendar.getTimeInMillis(), "yyyy.MM.dd"); 
			lbl_title.setText(rankPeriod);
		}
		// The saved week differs from the current one, so it has ended.
		if ((!rewardDate.equals(""))&&(!rewardDate.equals(currentDate)))
		{
			// With score in the ended week and the wave cleared, the reward is offered if that
			// week began under two weeks before now; older weeks are dropped and the current week
			// starts fresh. With the wave not cleared nothing in this branch changes.
			if (SaveManager.getInstance().getOccupyScore() > 0) {
				if (isWaveCleared())
				{
					long date = GameUtil.parseDate(rewardDate, "yyyyMMdd").getTimeInMillis();
					// Seconds since the saved week began against 1,209,600: a week that began 10
					// days ago gives 864,000 and is offered, one from 15 days ago gives 1,296,000
					// and is reset.
					if ((now - date)/1000L < 2*7*24*60*60)
					{
						rankShowLabel.setText(GameUtil.localize("other.rankReward"));
						if (rankAlertIcon == null)
						{
							rankAlertIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Exclamation-mark_Yellow"));
							rankAlertIcon.setPosition(142,15);
							rankButton.addActor(rankAlertIcon);
						}
					}
					else
					{
				        SaveManager.getInstance().setOccupyRewardDate(currentDate);
						SaveManager.getInstance().resetOccupy();
						SaveManager.getInstance().setRaidClearTime(90000);
					}
					occupyCountLabel.setText("( " + SaveManager.getInstance().getOccupyCnt() + " / 5" + " )");
					keyButton.setDisabled(false);
			        stopTime = 0;
			        remainCount = 5;
				}
			}
			else
			{
		        SaveManager.getInstance().setOccupyRewardDate(currentDate);
				SaveManager.getInstance().resetOccupy();
				SaveManager.getInstance().setRaidClearTime(90000);
				occupyCountLabel.setText("( " + SaveManager.getInstance().getOccupyCnt() + " / 5" + " )");
		        stopTime = 0;
		        remainCount = 5;
			}
		}
		else
		{
	        stopTime = SaveManager.getInstance().getOccupyCntTime();
	        remainCount = SaveManager.getInstance().getOccupyCnt();
		}
		int passcnt = SaveManager.getInstance().getOccupyPassCnt(); 
		// Pass needs a pass in stock and a charge left, e.g. 3 passes with 0 charges keeps it
		// disabled.
		if(passcnt > 0 && remainCount > 0)
		{
			passButton.setDisabled(false);
		}
		else
		{
			passButton.setDisabled(true);
		}
		// "%,d" groups thousands with commas, so 12345 shows as 12,345.
		passCountLabel.setText(String.format(Locale.KOREA, "%,d", passcnt));	
		occupyCountLabel.setText("( " + remainCount + " / 5" + " )");
	}
	
	/**
	 * Sets serverTime to the same estimate refreshState uses for now: the server time at login
	 * plus wall-clock millis elapsed since that login.
	 */
	public void syncServerTime() throws BadPaddingException, IllegalBlockSizeException
	{
		long prevtime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
		serverTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
		serverTime += TimeUtils.millis() - prevtime;
	}
	
	/**
	 * Plays a sound, then refuses to open while no server login time is known: it shows a
	 * connection error, asks GameUtil to fetch the time and returns null without showing.
	 * Otherwise it shows the window and runs refreshState, where any exception only prints and
	 * shows a generic error, the window staying open. Last it zeroes lastTickTime so draw ticks on
	 * the next frame, and clears rankBusy.
	 */
	@Override
	public Dialog show(Stage stage, Action action)
	{
		SoundManager.getInstance().playSoundDirect("battle");
		if (GameUtil.firstLoginTime == null)
		{
	        final MessagePanel mp = Pools.obtain(MessagePanel.class);
	        mp.show(GameUtil.getBundle().get("error.connection"));
	        if (GameUtil.gameStage != null) GameUtil.gameStage.addActor(mp);
	        if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
			GameUtil.fetchServerTime();
			return null;
		}
		
		Dialog root = super.show(stage, action);
		try
		{
			refreshState();
		}
		catch (Exception e)
		{
			e.printStackTrace();
	        final MessagePanel mp = Pools.obtain(MessagePanel.class);
	        mp.show(GameUtil.getBundle().get("error.error01"));
			stage.addActor(mp);
	        if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
		}
		lastTickTime = 0;
		rankBusy = false;
		return root;
    }

	/**
	 * Creates the window's widgets: on the left the week title, level picker, score and reward
	 * boxes, total score and rank button; on the right research and shop tabs over two panes
	 * sharing one area; at the bottom the key and pass buttons. Each research row and shop box
	 * gets its own ChangeListener that checks and spends occupy stones. The fields assigned here
	 * are read by refreshState, refreshState2 and draw.
	 */
	@Override
	public void buildLayout()
	{
        Table layout = new Table();
        AtlasRegion mainbg_region = GameUtil.getAtlas("gui").findRegion("UI_board_wood2");
        TextureRegion mainbg_texture = new TextureRegion(mainbg_region);
        layout.setBackground(new TextureRegionDrawable(mainbg_texture));
        layout.setBounds(50,75,900,450);
        getContentTable().addActor(layout);

        AtlasRegion btntitle_region = GameUtil.getAtlas("gui").findRegion("Title_bg");
        Image btn_title = new Image(btntitle_region);
        btn_title.setBounds(40,370,300,70);
        layout.addActor(btn_title);
        lbl_title = new Label("", GameUtil.getSkinStyleC());
        lbl_title.setAlignment(Align.center);
        lbl_title.setBounds(40, 385, 300, 20);
        layout.addActor(lbl_title);
        
		Button.ButtonStyle textButtonStyle = new Button.ButtonStyle();
		AtlasRegion textbtn_region = GameUtil.getAtlas("gui").findRegion("textBtn");
        TextureRegion textbtn_texture = new TextureRegion(textbtn_region);
		textButtonStyle.up = new TextureRegionDrawable(textbtn_texture);
		AtlasRegion textbtn_down_region = GameUtil.getAtlas("gui").findRegion("textBtn_down");
		TextureRegion textbtn_down_texture = new TextureRegion(textbtn_down_region);
		textButtonStyle.down = new TextureRegionDrawable(textbtn_down_texture);
		AtlasRegion textbtn_disabled_region = GameUtil.getAtlas("gui").findRegion("textBtn_disabled");
		TextureRegion textbtn_disabled_texture = new TextureRegion(textbtn_disabled_region);
		textButtonStyle.disabled = new TextureRegionDrawable(textbtn_disabled_texture);
		
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = Assets.defaultFont;
		AtlasRegion btn1_region = GameUtil.getAtlas("gui").findRegion("COIN_UI_board");
		TextureRegion btn1_texture = new TextureRegion(btn1_region);
		buttonStyle.up = new TextureRegionDrawable(btn1_texture);
		TextButton btn3 = new TextButton(GameUtil.getBundle().get("other.reward"), buttonStyle);
		btn3.setBounds(135, 320, 110, 30);
		layout.addActor(btn3);		

		AtlasRegion title1_region = GameUtil.getAtlas("gui").findRegion("Item_explanation");
        TextureRegion title1_texture = new TextureRegion(title1_region);
		TextureRegionDrawable tibg = new TextureRegionDrawable(title1_texture);
		// The next uncleared level, capped: clear level 5 gives 6, clear level 38 gives 39, capped
		// to 38.
		int startLevel= SaveManager.getInstance().getOccupyClearLevel() + 1;
		if ( startLevel > maxLevel )
			startLevel = maxLevel;
		
		Table stitle = new Table();
		stitle.setBounds(40, 210, 150, 100);
		stitle.setBackground(tibg);
		Label s1 = new Label("SCORE",GameUtil.getSkinStyleA());
		s1.setBounds(0, 68, 150, 20);
		s1.setAlignment(Align.center);
		// The score and reward boxes start on the start level; the arrow listeners keep them in
		// step with the slider afterwards.
		String defaultScore = occupyTable.get(Integer.toString(startLevel)).getString("score");
		scoreLabel = new Label(defaultScore ,GameUtil.getSkinStyleA());
		scoreLabel.setBounds(0, 5, 150, 50);
		scoreLabel.setAlignment(Align.center);
		stitle.addActor(s1);
		stitle.addActor(scoreLabel);	
		layout.addActor(stitle);

		Table rtitle = new Table();
		rtitle.setBounds(195, 210, 150, 100);
		rtitle.setBackground(tibg);
		AtlasRegion stone_region = GameUtil.getAtlas("icon").findRegion("occupyStone");
		Image stone = new Image(stone_region);
		stone.setPosition(60, 63);
		String defaultReward = occupyTable.get(Integer.toString(startLevel)).getString("reward");
		rewardLabel = new Label(defaultReward,GameUtil.getSkinStyleA());
		rewardLabel.setBounds(0, 5, 150, 50);
		rewardLabel.setAlignment(Align.center);
		rtitle.addActor(stone);	
		rtitle.addActor(rewardLabel);	
		layout.addActor(rtitle);

		Color col = new Color(0.20f, 0.45f, 0.85f, 0.5f);
		ProgressBar.ProgressBarStyle st = new ProgressBar.ProgressBarStyle();
		// Only the filled part has a drawable, so the bar shows the chosen level as a length over
		// 0..38, e.g. level 19 fills half of its 220 px.
		st.knobBefore = GameUtil.buildSolidTexture(220, 26, col);
		st.knobBefore.setMinHeight(20);
		st.knobBefore.setMinWidth(0);
		levelSlider = new LevelSlider(0, 38, 1, false, st);
		levelSlider.setBounds(80, 160, 220, 26);
		// The last played level, saved as raid count "occupy", is restored only when not above the
		// start level: saved 10 with start 6 shows 6, saved 4 shows 4, and 0 or less falls back to
		// the start level.
		int castleLevel = SaveManager.getInstance().getRaidCount("occupy"); 
		if( castleLevel > 0 ) {
			if ( castleLevel > maxLevel )
				castleLevel = maxLevel;
			if ( castleLevel <= startLevel ) {
				levelSlider.setValue(castleLevel);
			} else {
				levelSlider.setValue(startLevel);
			}
		} else {
			levelSlider.setValue(startLevel);
		}
		layout.addActor(levelSlider);
		String levelText = "Lv " + (int)levelSlider.getValue(); 
		lv1 = new Label(levelText,GameUtil.getSkinStyleA());
		lv1.setBounds(80, 160, 220, 26);
		lv1.setAlignment(Align.center);
		layout.addActor(lv1);
		
        AtlasRegion arrowL_region = GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_left");
        Actor actor1 = new PaddedImage((g2d.TextureRegion) arrowL_region, 30, 40, 155, 30, 40);
        AtlasRegion arrowR_region = GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_right");
        Actor actor2 = new PaddedImage((g2d.TextureRegion) arrowR_region, 30, 310, 155, 30, 40);
        actor1.addListener(new ClickListener()
        {
        	@Override
	    	public void clicked(InputEvent event, float x, float y)
	    	{
				// Stepping down stops at level 1, so the arrow never selects level 0 even though
				// the slider range allows it.
				int level = (int)levelSlider.getValue()-1;
				if (level>=1) {
					levelSlider.setValue(level);
            		lv1.setText("Lv "+ Integer.toString(level));
	            	JsonValue mdTitle = occupyTable.get(Integer.toString(level));
	            	scoreLabel.setText(mdTitle.getString("score"));
	            	rewardLabel.setText(mdTitle.getString("reward"));
				}
	    	}
        });
        actor2.addListener(new ClickListener()
        {
        	@Override
            public void clicked(InputEvent event, float x, float y)
            {
				int level = (int)levelSlider.getValue()+1;
				// Stepping up stops at the slider maximum of 38. With clear level 5 the slider can
				// go from 5 to 6, but at 6 the check refuses and shows "Lv 6  CLEAR" instead of
				// moving to 7.
				if(level<=(int)levelSlider.getMaxValue()) {
					// the next level can only be chosen once the current one is cleared
					if(SaveManager.getInstance().getOccupyClearLevel()<levelSlider.getValue()) {
			            final MessagePanel mp = Pools.obtain(MessagePanel.class);
			            mp.show(lv1.getText() + "  CLEAR");
			 			getStage().addActor(mp);
						if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
						return;
					}
					levelSlider.setValue(level);
            		lv1.setText("Lv "+ Integer.toString(level));
	            	JsonValue mdTitle = occupyTable.get(Integer.toString(level));
	            	scoreLabel.setText(mdTitle.getString("score"));
	            	rewardLabel.setText(mdTitle.getString("reward"));
				}            
            }
        });

        layout.addActor(actor2);
        layout.addActor(actor1);

        Table tblTotal = new Table().left();
        AtlasRegion iconHp_region = GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade");
        TextureRegion iconHp_texture = new TextureRegion(iconHp_region);
        tblTotal.setBackground(new TextureRegionDrawable(iconHp_texture));
        tblTotal.setBounds(30, 90, 320, 50);
        Label labelTotalT = new Label("Total Score : ", GameUtil.getSkinStyleA());
        labelTotalT.setColor(Color.YELLOW);
        totalScoreLabel = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getOccupyScore()), GameUtil.getSkinStyleA());
        tblTotal.add(labelTotalT).padLeft(20).padRight(5);
        tblTotal.add(totalScoreLabel);
        layout.addActor(tblTotal);

        Button.ButtonStyle b_style = new Button.ButtonStyle();
        AtlasRegion titleTab1_region = GameUtil.getAtlas("gui").findRegion("TITLE_tab1");
        TextureRegion titleTab1_texture = new TextureRegion(titleTab1_region);
		b_style.up = new TextureRegionDrawable(titleTab1_texture);
        AtlasRegion titleTab2_region = GameUtil.getAtlas("gui").findRegion("TITLE_tab2");
        TextureRegion titleTab2_texture = new TextureRegion(titleTab2_region);
		b_style.down = new TextureRegionDrawable(titleTab2_texture);
		rankButton = new Button(b_style);
		rankButton.setBounds(30, 27, 320, 55);
		AtlasRegion trophy_region = GameUtil.getAtlas("icon").findRegion("trophy_icon");
		Image trophy = new Image(trophy_region);
		trophy.setPosition(10, 10);
		rankButton.addActor(trophy);
		rankShowLabel = new Label(GameUtil.localize("other.rankShow"), GameUtil.getSkinStyleB());
		rankShowLabel.setBounds(60, 0, 70, 55);
		rankButton.addActor(rankShowLabel);
		layout.addActor(rankButton);
		AtlasRegion timer_region = GameUtil.getAtlas("icon").findRegion("timer");
		Image timerIcon = new Image(timer_region);
		timerIcon.setPosition(145, 12);
		timerLabel = new Label("00:00:00", GameUtil.getSkinStyleA());
		timerLabel.setBounds(183, 12, 100, 30);
		rankButton.addActor(timerIcon);
		rankButton.addActor(timerLabel);
		// With no server connection a click only warns. While the alert icon is visible it claims
		// the ended week's reward and disables the button until RankResultTask re-enables it;
		// otherwise it opens the ranking dialog, created on first use and reused after.
		rankButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (!GameUtil.serverClient.isConnected())
				{
			        final MessagePanel mp = Pools.obtain(MessagePanel.class);
			        mp.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				try
				{
					if (rankAlertIcon != null && rankAlertIcon.isVisible())
					{
						rankButton.setDisabled(true);
						requestRankReward();
					}
					else
					{
						if (rankDialog == null)
						{
							Window.WindowStyle dialogConfig = new Window.WindowStyle();
							dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
							dialogConfig.stageBackground = GameUtil.getBlackOverlay();
							rankDialog = new RankingScreen3("", dialogConfig);
							rankDialog.setRankMode(false);
						}
						rankDialog.show(getStage(), null);
						rankDialog.setBounds(Assets.screenWidth/2-450, Assets.screenHeight/2-325, 900, 650);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		TextButton.TextButtonStyle b_style2 = new TextButton.TextButtonStyle();
        AtlasRegion titleTab_region1 = GameUtil.getAtlas("gui").findRegion("TITLE_tab1");
        TextureRegion titleTab_texture1 = new TextureRegion(titleTab_region1);
		b_style2.up = new TextureRegionDrawable(titleTab_texture1);
        AtlasRegion titleTab_region2 = GameUtil.getAtlas("gui").findRegion("TITLE_tab2");
        TextureRegion titleTab_texture2 = new TextureRegion(titleTab_region2);
		// Checked and pressed share one look, so the selected tab stays drawn as pressed.
		b_style2.checked = b_style2.down = new TextureRegionDrawable(titleTab_texture2);
		b_style2.font = Assets.defaultFont;
		
		researchTab = new TextButton(GameUtil.getBundle().get("other.research"), b_style2);
		shopTab = new TextButton(GameUtil.getBundle().get("other.shop"), b_style2);
		
        // Exactly one tab is checked at any time; adding researchTab first with a minimum of one
        // checks it, so the research pane starts shown.
        ButtonGroup<TextButton> tabGroup = new ButtonGroup<TextButton>();
        tabGroup.setMinCheckCount(1);
        tabGroup.setMaxCheckCount(1);
        tabGroup.add(researchTab);
        tabGroup.add(shopTab);
        
        researchTab.setPosition(355, 390);
        shopTab.setPosition(355+121, 390);
        
        // Each toggle shows the pane of the checked tab and hides the other. The group fires for
        // the tab being unchecked as well, so the checked test limits the click sound to one per
        // switch.
        ChangeListener btnListener = new ChangeListener()
        {
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				castleList.setVisible(researchTab.isChecked());
				sp3.setVisible(shopTab.isChecked());
				if (!((TextButton)actor).isChecked())
					return;
				SoundManager.getInstance().playClickSound();
			}
        };
        researchTab.addListener(btnListener);
        shopTab.addListener(btnListener);
        layout.addActor(researchTab);
        layout.addActor(shopTab);

        Image iconStone2 = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
        iconStone2.setPosition(721, 395);
        layout.addActor(iconStone2);
        Actor lbl2_dia = StatusLabels.getInstance().getStoneLabel();
        lbl2_dia.setPosition(761, 397);
        layout.addActor(lbl2_dia);

        Table contentPanel3 = new Table();
		contentPanel3.setBounds(355,20,525,370);
		contentPanel3.setBackground(GameUtil.buildSolidTexture(250, 300, new Color(0,0,0,0.3f)));
		// One empty style is shared by both panes, which overlap in the same 525×360 area; only
		// visibility decides which one shows.
		ScrollPane.ScrollPaneStyle sps = new ScrollPane.ScrollPaneStyle();

        AtlasRegion sp_region = GameUtil.getAtlas("gui").findRegion("Contents_board2");
        TextureRegion sp_texture = new TextureRegion(sp_region);
        Drawable sp_back = new TextureRegionDrawable(sp_texture);
        Table table = new Table().top();
		castleList = new ScrollPane(table, sps);
		castleList.setBounds(0, 5, 525, 360);
		contentPanel3.addActor(castleList);
        
	    // An exception in this loop, such as a missing table field, stops building the rest of the
	    // rows; rows already added stay.
	    try {
	    	JsonValue.JsonIterator itr = castleTable.iterator();
        	while (itr.hasNext()) {
        		JsonValue md = itr.next();
        		String key = md.name;
        		// This local shadows the maxLevel field; it is this row's own upgrade cap.
        		int maxLevel = md.getInt("maxlevel");
        		char type = md.getChar("dataType");
        		char unit = md.getChar("unit");
                SaveManager sm = SaveManager.getInstance();
                int level;
                // Both the key and the level are stored encrypted; no row means the castle is at
                // level 0.
                ResultSet rs = sm.query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(key) + "'");
                if( rs.next() ) {
                    level = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
                } else {
                	level = 0;
                }
                // At the cap the next value repeats the current one, e.g. level 10 of 10 shows the
                // level-10 value on both sides of the arrow.
                int nextLevel = level + 1;
                if( nextLevel > maxLevel ) nextLevel = level;
        		JsonValue mdTitle = md.get("levelTbl").get(Integer.toString(level));
            	JsonValue mdNext = md.get("levelTbl").get(Integer.toString(nextLevel));
            	// The price of the step from level to level+1 is the current level's "buy".
            	int price = mdTitle.getInt("buy");
            	String curValue, nextValue;
            	// Type 'I' shows the data text as is, 'F' with one decimal place (1.25 shows as
            	// 1.3), and any other type leaves both values blank; the unit character is
            	// appended in every case.
            	if( type == 'I' ) {
            		curValue = mdTitle.getString("data");
            		nextValue = mdNext.getString("data");
            	} else if( type == 'F' ) {
            		curValue = String.format(Locale.KOREA, "%.1f", mdTitle.getFloat("data"));
            		nextValue = String.format(Locale.KOREA, "%.1f", mdNext.getFloat("data"));
            	} else {
            		nextValue = "";
            		curValue = "";
            	}
            	
            	Table tbl = new Table();
            	// The name "tbl_" plus key lets the purchase listener find this row again to
            	// attach the level-up effect.
            	tbl.setName("tbl_"+key);
                tbl.setBackground(sp_back);
                tbl.left();

                AtlasRegion regionBtn_icon = GameUtil.getAtlas("icon").findRegion(md.getString("img"));
                Image btn_icon = new Image(regionBtn_icon);
                btn_icon.setPosition(20, 22.5f);
                tbl.addActor(btn_icon);
                
                Label lv = new Label("Lv " + level, GameUtil.getSkinStyleA());
            	lv.setBounds(20, 27, 75, 20);
            	lv.setAlignment(Align.center);
        		tbl.addActor(lv);
        		if( level == 0 ) lv.setText("");
        		
                Label lbl_des = new Label(GameUtil.localize(md.getString("des")), GameUtil.getSkinStyleB());
                lbl_des.setBounds(100, 65, 255, 20);
                lbl_des.setAlignment(Align.center);
                lbl_des.setColor(Color.LIGHT_GRAY);
                tbl.addActor(lbl_des);

                Label lbl_value1 = new Label(curValue + unit, GameUtil.getSkinStyleA());
                lbl_value1.setColor(Color.GOLD);
                lbl_value1.setWidth(90);
                lbl_value1.setAlignment(Align.center);
                lbl_value1.setPosition(123, 30);

                AtlasRegion arrow_region = GameUtil.getAtlas("gui").findRegion("dropbox_A_arrow_right");
                Image arrow = new Image(arrow_region);
                arrow.setBounds(218, 30, 20, 20);
                	
            	Label lbl_value2 = new Label(nextValue + unit, GameUtil.getSkinStyleA());
                lbl_value2.setColor(Color.YELLOW);
                lbl_value2.setWidth(90);
                lbl_value2.setPosition(243, 30);
                lbl_value2.setAlignment(Align.center);
                tbl.addActor(lbl_value1);
                tbl.addActor(arrow);
                tbl.addActor(lbl_value2);

                Button btn_up = new Button(textButtonStyle);
                btn_up.setName("btn_"+key);
                levelByCastle.put(key, level);
                btn_up.setBounds(360, 10, 145, 100);
                levelButtons.add(btn_up);
                tbl.addActor(btn_up);
                
                Label lbl_arrow = new Label(GameUtil.getBundle().get("other.levelup"), GameUtil.getSkinStyleE());
                lbl_arrow.setBounds(0, 60, 145, 20);
                lbl_arrow.setAlignment(Align.center);
                btn_up.addActor(lbl_arrow);

                Label lbl_price = new Label("", GameUtil.getSkinStyleC());
                lbl_price.setBounds(30, 22, 110, 30);
                lbl_price.setAlignment(Align.center);
                btn_up.addActor(lbl_price);
            	// Below the cap the button shows a stone icon and the price; at the cap it shows
            	// MAX with a crown and no caption.
            	if( level < maxLevel ) {
                	Image btn_stone = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
                	btn_stone.setPosition(7, 23);
                	btn_up.addActor(btn_stone);
                	lbl_price.setText(String.format(Locale.KOREA, "%,d", price));
            	} else {
            		lbl_price.setText("MAX");
    	            lbl_arrow.setText("");
            		Image crown = new Image(GameUtil.getAtlas("icon").findRegion("crown"));
            		crown.setPosition(7, 25);
            		btn_up.addActor(crown);
            	}
            	
        	    // Final copies of the loop values, so each row's listener captures its own entry
        	    // and labels.
        	    final String finalKey = key;
        	    final int finalMaxLevel = maxLevel;
        	    final JsonValue finalMd = md;
        	    final Label finalLv = lv;
        	    final char finalType = type;
        	    final Label finalLbl_value1 = lbl_value1;
        	    final Label finalLbl_value2 = lbl_value2;
        	    final Label finalLbl_price = lbl_price;
        	    final Label finalLbl_arrow = lbl_arrow;
                // A click re-reads the level from the database rather than from levelByCastle,
                // checks the cap and the stones held, spends the current level's "buy" price, and
                // updates or inserts the row. It then plays the effect on the row, caches the new
                // level and rewrites the current and next values and the price of the following
                // step.
                btn_up.addListener(new ChangeListener()
                {
					@Override
					public void changed(ChangeEvent event, Actor actor)
					{
		            	Button btn = (Button)actor;
            			try
            			{
                			// The stone count arrives as decimal text; anything else makes
                			// Long.parseLong throw, and the catch below only prints it.
                			long stoneCnt = Long.parseLong(SaveManager.getInstance().getOccupyStoneText(false));
	                   		ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(finalKey) + "'");
                			int newLevel;
	                    	if( rs.next() ) {
	                    		int curLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
	                    		newLevel = curLevel + 1;
	                    		// A row already at its cap shows error.again and spends nothing.
	                    		if(newLevel > finalMaxLevel) {
               			            final MessagePanel mp = Pools.obtain(MessagePanel.class);
               			            mp.show(GameUtil.getBundle().get("error.again"));
               			 			getStage().addActor(mp);
               						if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
               						return;
	                    		}
	                    		int curPrice = finalMd.get("levelTbl").get(Integer.toString(curLevel)).getInt("buy");
	                    		// Refused only when the price exceeds the stones held, so a price
	                    		// of 300 with exactly 300 stones passes.
	                    		if (curPrice > stoneCnt)
	                    		{
               			            final MessagePanel mp = Pools.obtain(MessagePanel.class);
               			            mp.show(GameUtil.getBundle().get("error.again"));
               			 			getStage().addActor(mp);
               						if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
               						return;
	                    		}
	                            SaveManager.getInstance().addOccupyStone(false, curPrice);
	                            StatusLabels.getInstance().refreshAll();
                                SaveManager.getInstance().execSql("update castle set level='" + CipherUtil.getInstance().encrypt(Integer.toString(newLevel)) + "' where id='" + CipherUtil.getInstance().encrypt(finalKey) + "' ");
	                    	} else {
	                    		// No saved row: the first purchase costs level 0's price and
	                    		// inserts the castle at level 1.
	                    		int curPrice = finalMd.get("levelTbl").get("0").getInt("buy");
	                    		if (curPrice > stoneCnt)
	                    		{
               			            final MessagePanel mp = Pools.obtain(MessagePanel.class);
               			            mp.show(GameUtil.getBundle().get("error.again"));
               			 			getStage().addActor(mp);
               						if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
               						return;
	                    		}
        			            SaveManager.getInstance().addOccupyStone(false, curPrice);
        			            StatusLabels.getInstance().refreshAll();
        			            String keyText = CipherUtil.getInstance().encrypt(finalKey);
        			            String idText = CipherUtil.getInstance().encrypt("1");
    			            	SaveManager.getInstance().execSql("insert into castle (id,level) values('" + keyText + "','" + idText + "'); " );
	                    		newLevel = 1;
	                    	}
			            	SoundManager.getInstance().playSoundDirect("click1");
		    				LevelUpEffect levelUp1 = Pools.obtain(LevelUpEffect.class);
							levelUp1.play(30, 10, '1');
		                    ((Table)castleList.findActor("tbl_" + finalKey)).addActor(levelUp1);
		                    if (GameUtil.uiStage != null) GameUtil.uiStage.add(levelUp1);
	                    	levelByCastle.put(finalKey, newLevel);
    	                    finalLv.setText("Lv " + newLevel);
    	                    int nextLevel = newLevel + 1;
    	                    if( nextLevel > finalMaxLevel ) nextLevel = newLevel;
    	                    
	                		JsonValue newmd = finalMd.get("levelTbl").get(Integer.toString(newLevel));
	                		JsonValue newmdNext = finalMd.get("levelTbl").get(Integer.toString(nextLevel));
	                		int newPrice = newmd.getInt("buy");
	                    	String curValue, nextValue;
	                    	if( finalType == 'I' ) {
	                    		curValue = newmd.getString("data");
	                    		nextValue = newmdNext.getString("data");
	                    	} else if( finalType == 'F' ) {
	                    		curValue = String.format(Locale.KOREA, "%.1f", newmd.getFloat("data"));
	                    		nextValue = String.format(Locale.KOREA, "%.1f", newmdNext.getFloat("data"));
	                    	} else {
	                    		curValue = "";
	                    		nextValue = "";
	                    	}
	                    	finalLbl_value1.setText(curValue + unit);
	                    	finalLbl_value2.setText(nextValue + unit);
		            		finalLbl_price.setText(String.format(Locale.KOREA, "%,d", newPrice));

	                    	// The price was just set to the next step; at the cap it is replaced
	                    	// by MAX, the caption is cleared, and only Image children are hidden,
	                    	// so the labels stay.
	                    	if( newLevel >= finalMaxLevel ) {
        		            	finalLbl_price.setText("MAX");
        		            	finalLbl_arrow.setText("");
        		            	// hide the stone icon and show the crown instead
        		            	Array<Actor> actors = btn.getChildren();
        		            	for(int i=0; i < actors.size; i++) { 
        		            		Actor child = actors.get(i);
        		            		if(child instanceof Image) child.setVisible(false);
        		            	}
            		            Image btn_crown = new Image(GameUtil.getAtlas("icon").findRegion("crown"));
            		            btn_crown.setPosition(7, 25);
            		            btn.addActor(btn_crown);
	                    	}
	                    	// Re-checks every upgrade and box button against the stone count left
	                    	// after this purchase.
	                    	refreshState2();
            			}
            			catch (Exception e)
            			{
            				e.printStackTrace();
               			}
					}
                });  
                
    			// Each row fills a 525×120 cell on its own line.
    			table.add(tbl).width(525).height(120).padBottom(2).row();
        	}
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}

        AtlasRegion mainbg_region2 = GameUtil.getAtlas("gui").findRegion("figure_of_putting_onM");
        TextureRegion mainbg_texture2 = new TextureRegion(mainbg_region2);
        Drawable back2 = new TextureRegionDrawable(mainbg_texture2);
        Table table2 = new Table().top();
		sp3 = new ScrollPane(table2, sps);
		sp3.setVisible(false);
		sp3.setBounds(0,5,525,360);
		contentPanel3.addActor(sp3);

		// One 170×250 card per shop entry in table order; cards are added left to right and the
		// line breaks after the third card.
		JsonValue.JsonIterator iterator = shopTable.iterator();
        int column2 = 0;
    	while (iterator.hasNext()) {
            final JsonValue md = iterator.next();
    		final String key = md.name;
            Table tblinside = new Table();
            tblinside.setBackground(back2);

            AtlasRegion regionBtn_title2 = GameUtil.getAtlas("gui").findRegion("Coupon_window");
            Image btn_title2 = new Image(regionBtn_title2);
            btn_title2.setBounds(10, 200, 150, 34);
            tblinside.addActor(btn_title2);
            Label lbl_title2 = new Label(GameUtil.localize(md.getString("name")), GameUtil.getSkinStyleB());
            lbl_title2.setBounds(10, 200, 150, 34);
            lbl_title2.setAlignment(Align.center);
            // box3 and box4 titles are slate, box5 blue and box6 magenta; other keys keep the
            // style colour.
            if(key.equals("box3") || key.equals("box4")) {
            	lbl_title2.setColor(Color.SLATE);
            } else if(key.equals("box5")) {
            	lbl_title2.setColor(0.2f,0.35f,1.0f,1.0f);
            } else if(key.equals("box6")) {
            	lbl_title2.setColor(Color.MAGENTA);
            }
            tblinside.addActor(lbl_title2);

		    AtlasRegion region_arrow = GameUtil.getAtlas("icon").findRegion(md.getString("img"));
            Image icon_arrow = new Image(region_arrow);
            icon_arrow.setPosition(45, 105);
            tblinside.addActor(icon_arrow);
            
			AtlasRegion closeIcon_region = GameUtil.getAtlas("icon").findRegion("Simple_ICON_Close_Gray");
			Image closeIcon_arrow = new Image(closeIcon_region);
			closeIcon_arrow.setPosition(45, 68);
            tblinside.addActor(closeIcon_arrow);

            Label lbl_value = new Label(md.getString("reward"), GameUtil.getSkinStyleD()); 
            lbl_value.setBounds(85, 70, 100, 25);
            tblinside.addActor(lbl_value);
            Button btn_data = new Button(textButtonStyle);
            btn_data.setName("btn_"+key);
            btn_data.setBounds(15, 10, 140, 50);
            levelButtons.add(btn_data);
            tblinside.addActor(btn_data);
            		
            Label lbl_data = new Label(String.format(Locale.KOREA, "%,d", md.getInt("buyData")), GameUtil.getSkinStyleC());
            lbl_data.setBounds(30, 15, 100, 20);
            lbl_data.setAlignment(Align.center);
            btn_data.addActor(lbl_data);
                	
            Image iconStone3 = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
            iconStone3.setPosition(7, 12);
            btn_data.addActor(iconStone3);
            
            // The price is checked against the stones first, for every reward type. Types 'I' and
            // 'A' spend the price here and roll an item; 'H' spends nothing here and opens the
            // hero dialog with the key, a grade and the price; other types only refresh the
            // buttons.
            btn_data.addListener(new ChangeListener()
            {
				@Override
				public void changed(ChangeEvent event, Actor actor)
				{
            		Button btn = (Button)actor;
                    long stoneCnt = Long.parseLong(SaveManager.getInstance().getOccupyStoneText(false));
                    int buyPrice = md.getInt("buyData");
                    if (buyPrice > stoneCnt)
                    {
                    	final MessagePanel mp = Pools.obtain(MessagePanel.class);
                    	mp.show(GameUtil.getBundle().get("error.nobuy")); 
                		getStage().addActor(mp);
            			if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
    	                return;
                    }
                    try
                    {
                        char rewardType = md.getChar("rewardType");
                        char grade = 'A';
                        if ((rewardType == 'I')||(rewardType == 'A'))
                        {
        	        		// Item boxes are refused while the inventory is full, before any
        	        		// stones are spent.
        	        		if (SaveManager.getInstance().countItems() >= SaveManager.getInstance().getItemMaxCnt())
                        	{
                            	final MessagePanel mp = Pools.obtain(MessagePanel.class);
                            	mp.showFor(GameUtil.getBundle().get("error.itemMax"), 3);
                        		getStage().addActor(mp);
		            			if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
            	                return;
                        	}
                            SaveManager.getInstance().addOccupyStone(false, buyPrice);
              		        StatusLabels.getInstance().refreshAll();
                            // Item key from the box: box5 gives "M", box6 "R", any other "N", then
                            // "R" or "A" with equal chance, so box5 yields itemA_MR or itemA_MA.
                            String keyId = key.equals("box5") ? "M" : (key.equals("box6") ? "R" : "N");
                            String[] gradeId = new String[] { "R", "A" };
                            keyId = "itemA_" + keyId + gradeId[MathUtils.random(0, 1)];
                            GameUtil.showItemGradeDialog(dialogMap, getStage(), rewardType, 'R', keyId, "");
                            // If the hero detail dialog exists and has an inventory, its item list
                            // is reloaded; any failure there is ignored.
                            if (dialogMap.get("heroDetailDialog") != null)
                            {
                            	HeroUpgradeDialog lfp = (HeroUpgradeDialog)dialogMap.get("heroDetailDialog");
                                if (lfp.inventoryPanel != null)
                                {
	                                try
	                                {
                                        lfp.refreshItems('A');
	                                }
	                                catch (Exception e)
	                                {
	                                }
                                }
                            }
                        }
                        else if (rewardType == 'H')
                        {
                            md.getString("reward");
                            // box3 and box4 open the hero dialog with grade 'B', the rest with
                            // 'A'.
                            if( key.equals("box3") || key.equals("box4") ) grade = 'B';

							if (passDialog == null)
							{
								Window.WindowStyle dialogConfig = new Window.WindowStyle();
								dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
								dialogConfig.stageBackground = GameUtil.getBlackOverlay();
								passDialog = new OccupyHeroDialog("", dialogConfig, dialogMap);
							}
							passDialog.showOccupyTarget(key, grade, md.getInt("buyData"));
							passDialog.show(getStage(), null);
							passDialog.setBounds(Assets.screenWidth/2-375, Assets.screenHeight/2-250, 750, 500);
                        }
	                    refreshState2();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
				}
            });
            
            table2.add(tblinside).width(170).height(250).padRight(2).padBottom(4);
            if (column2 == 2)
            {
            	table2.row();
            }
            column2++;
    	}
    	layout.addActor(contentPanel3);

    	keyButton = new Button(textButtonStyle);
    	keyButton.setDisabled(true);
    	keyButton.setBounds(335, 0, 160, 70);
    	occupyCountLabel = new Label("( " + SaveManager.getInstance().getOccupyCnt() + " / 5" + " )", GameUtil.getSkinStyleA());
    	occupyCountLabel.setColor(Color.YELLOW);
    	occupyCountLabel.setBounds(10, 40, 150, 20);
    	occupyCountLabel.setAlignment(Align.center);
    	keyButton.addActor(occupyCountLabel);
    	Image keyIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Key-Silver_Pressed"));
    	keyIcon.setPosition(16.5f, 40);
    	keyButton.addActor(keyIcon);
    	Image refreshIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Refresh_Yellow"));
    	refreshIcon.setBounds(15, 16, 22, 22);
    	keyButton.addActor(refreshIcon);
    	lbl3_date = new Label("00:00:00", GameUtil.getSkinStyleA());
    	lbl3_date.setBounds(10, 17, 150, 20);
    	lbl3_date.setAlignment(Align.center);
    	keyButton.addActor(lbl3_date);
    	// Plays the chosen level. Checks run in order: server connection, refill recount in
    	// flight, user id (opens the coupon dialog in mode 'R'), saved reward week, waiting rank
    	// reward (claimed instead), charges left. Then a wait message is shown and the server is
    	// asked on a later frame; a reply starting "true" saves the level and token and switches
    	// to the stage loading screen.
    	keyButton.addListener(new ChangeListener()
    	{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (!GameUtil.serverClient.isConnected())
				{
			        final MessagePanel mp = Pools.obtain(MessagePanel.class);
			        mp.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				if (rankLocked)
				{
			        final MessagePanel mp = Pools.obtain(MessagePanel.class);
			        mp.show(GameUtil.getBundle().get("error.again"));
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				if (!SaveManager.getInstance().hasUserId())
				{
					if (ticketDialog == null)
					{
						Window.WindowStyle dialogConfig = new Window.WindowStyle();
						dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
						dialogConfig.stageBackground = GameUtil.getBlackOverlay();
						ticketDialog = new CouponScreen("", dialogConfig, dialogMap);
					}
					ticketDialog.setInputMode('R');
					ticketDialog.show(getStage(), null);
					ticketDialog.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-130, 500, 260);
					return;
				}
				try
				{
					// With no saved reward week the window closes instead of playing.
					if (SaveManager.getInstance().getOccupyRewardDate().equals(""))
					{
						hide(null);
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (rankAlertIcon != null && rankAlertIcon.isVisible())
				{
					rankButton.setDisabled(true);
					try
					{
						requestRankReward();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return;
				}
				// Tests the saved count, not remainCount; at 0 the button is disabled, and draw
				// enables it again once remainCount is positive.
				if (SaveManager.getInstance().getOccupyCnt() <= 0)
				{
					keyButton.setDisabled(true);
					final MessagePanel mp = Pools.obtain(MessagePanel.class);
					mp.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 3);
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				final MessagePanel mp = Pools.obtain(MessagePanel.class);
		        mp.showFor(GameUtil.getBundle().get("other.timeCheck"), 10);
				getStage().addActor(mp);
				if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
		        // postRunnable runs the request on the render thread in a later frame, after the
		        // wait message has been added; the same panel then shows any error.
		        Gdx.app.postRunnable(new Runnable()
		        {
					@Override
					public void run()
					{
						try
						{
					        String infoS = GameUtil.serverClient.requestRank('P', SaveManager.getInstance().getUserNm());
					        String errMsg;
					        if (infoS.length() > 0)
					        {
					        	if (infoS.startsWith("true"))
					        	{
									SaveManager.getInstance().setRaidCount("occupy", (int)levelSlider.getValue());
						        	// The reply is "true," followed by a token; split(",")[1]
						        	// takes the part after the first comma, e.g. "true,abc" gives
						        	// "abc".
						        	String token = infoS.split(",")[1];
						        	SaveManager.getInstance().setToken(token);
						        	screenFactory.setScreen(new StageLoadingScreen(screenFactory, 'P', SaveManager.getInstance().getDwarfTable().get("occupyTbl"),
						        			(int)levelSlider.getValue()));
						        	return;
					        	}
								// "version" and "check" get their own messages; any other reply,
								// empty ones included, gets error.again.
								if (infoS.equals("version"))
								{
									errMsg = GameUtil.localize("error.version");
								}
								else if (!infoS.equals("check"))
								{
									errMsg = GameUtil.localize("error.again");
								}
								else errMsg = GameUtil.localize("error.serverCheck");
					        }
					        else
					        {
					        	errMsg = GameUtil.localize("error.again");
					        }
					        mp.showFor(errMsg, 3);
						}
						catch (Exception e)
						{
							mp.showFor(GameUtil.localize("error.again"), 3);
						}
					}
		        });
			}
    	});
    	getContentTable().addActor(keyButton);

    	passButton = new Button(textButtonStyle);
    	passButton.setBounds(505, 0, 160, 70);
    	Image passIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_ParchmentA-TextS"));
    	passIcon.setPosition(35, 38.5f);
    	passButton.addActor(passIcon);
    	passCountLabel = new Label("", GameUtil.getSkinStyleA());
    	passCountLabel.setColor(Color.YELLOW);
    	passCountLabel.setBounds(0, 40, 160, 20);
    	passCountLabel.setAlignment(Align.center);
    	passButton.addActor(passCountLabel);
    	Label passLabel = new Label(GameUtil.getBundle().get("other.playPass"), GameUtil.getSkinStyleB());
    	passLabel.setBounds(0, 17, 160, 20);
    	passLabel.setAlignment(Align.center);
    	passButton.addActor(passLabel);
    	getContentTable().addActor(passButton);
    	// Claims a level's score and reward without playing it. It repeats the key button's
    	// checks, then also requires the chosen level to be cleared already and a pass in stock.
    	// It then sets rankBusy, disables itself, and asks the server on a later frame.
    	passButton.addListener(new ChangeListener()
    	{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (!GameUtil.serverClient.isConnected())
				{
			        final MessagePanel mp = Pools.obtain(MessagePanel.class);
			        mp.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				if (rankLocked)
				{
			        final MessagePanel mp = Pools.obtain(MessagePanel.class);
			        mp.show(GameUtil.getBundle().get("error.again"));
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				if (!SaveManager.getInstance().hasUserId())
				{
					if (ticketDialog == null)
					{
						Window.WindowStyle dialogConfig = new Window.WindowStyle();
						dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
						dialogConfig.stageBackground = GameUtil.getBlackOverlay();
						ticketDialog = new CouponScreen("", dialogConfig, dialogMap);
					}
					ticketDialog.setInputMode('R');
					ticketDialog.show(getStage(), null);
					ticketDialog.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-130, 500, 260);
					return;
				}
				try
				{
					if (SaveManager.getInstance().getOccupyRewardDate().equals(""))
					{
						hide(null);
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (rankAlertIcon != null && rankAlertIcon.isVisible())
				{
					rankButton.setDisabled(true);
					try
					{
						requestRankReward();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return;
				}
				if (SaveManager.getInstance().getOccupyCnt() <= 0)
				{
					passButton.setDisabled(true);
					final MessagePanel mp = Pools.obtain(MessagePanel.class);
					mp.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 3);
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				// Only cleared levels can be passed: clear level 5 allows levels up to 5 and
				// refuses 6.
				if (SaveManager.getInstance().getOccupyClearLevel() < levelSlider.getValue())
				{
		            final MessagePanel mp = Pools.obtain(MessagePanel.class);
		            mp.show(lv1.getText() + "  CLEAR");
		 			getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				if (SaveManager.getInstance().getOccupyPassCnt() <= 0)
				{
					passButton.setDisabled(true);
					final MessagePanel mp = Pools.obtain(MessagePanel.class);
					mp.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 3);
					getStage().addActor(mp);
					if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
					return;
				}
				rankBusy = true;
				passButton.setDisabled(true);
				final MessagePanel mp = Pools.obtain(MessagePanel.class);
		        mp.showFor(GameUtil.getBundle().get("other.timeCheck"), 10);
				getStage().addActor(mp);
				if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
		        Gdx.app.postRunnable(new Runnable()
		        {
					@Override
					public void run()
					{
						try
						{
					        String infoS = GameUtil.serverClient.requestRank('P', SaveManager.getInstance().getUserNm());
					        if (infoS.length() > 0)
					        {
					        	if (infoS.startsWith("true"))
					        	{
									// On success one charge and one pass are spent, each floored
									// at 0.
									long oLtime = SaveManager.getInstance().getOccupyCntTime();												
									int occupyCnt = SaveManager.getInstance().getOccupyCnt() - 1;
									if (occupyCnt <= 0) occupyCnt = 0;
									int occupyPassCnt = SaveManager.getInstance().getOccupyPassCnt() - 1;
									if (occupyPassCnt < 0) occupyPassCnt = 0;
									// With a refill already running, only the new count is saved.
									// A count of 4 after the decrement means it was 5 before, so
									// the refill start is set to fresh server time even if an old
									// time is stored; with no stored time any count starts the
									// refill.
									if ((oLtime > 0) && (occupyCnt != maxLevelCount-1)) {
										SaveManager.getInstance().setOccupyCnt(occupyCnt);
									} else {
										// first use of a full count starts the recharge timer
										long time1 = GameUtil.serverClient.getServerTime();
								        GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(time1));
										GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));
						        		SaveManager.getInstance().setOccupyCntAndTime(time1, occupyCnt);
						        		serverTime = time1;
						        		stopTime = time1;
									}
									remainCount = occupyCnt;
									SaveManager.getInstance().setOccupyPassCnt(occupyPassCnt);
									SaveManager.getInstance().setRaidCount("occupy", (int)levelSlider.getValue());
						        	String token = infoS.split(",")[1];
						        	SaveManager.getInstance().setToken(token);
				            		// Score and reward come from the chosen level's occupyTable
				            		// entry; the score is added to the saved total, e.g. 1,200
				            		// plus a level score of 150 gives 1,350.
				            		JsonValue md = occupyTable.get(Integer.toString((int)levelSlider.getValue()));
				            		int score = md.getInt("score");
				            		int score2 = SaveManager.getInstance().getOccupyScore() + score;
				            		SaveManager.getInstance().setOccupyScore(score2);
				            		int reward = md.getInt("reward");
									occupyCountLabel.setText("( " + occupyCnt + " / 5" + " )");
									passCountLabel.setText(String.format(Locale.KOREA, "%,d", occupyPassCnt));												
									totalScoreLabel.setText(String.format(Locale.KOREA, "%,d", score2));
					        		// The stored clear time for the level goes with the record, or
					        		// 90000 when none is stored.
					        		long duration = SaveManager.getInstance().getOccupyClearTime((int)levelSlider.getValue());
					        		if( duration <= 0L ) duration = 90000;
					        		GameUtil.serverClient.saveRecord(GameUtil.getServerTimeOffset(), SaveManager.getInstance().getOccupyRewardDate(), (int)levelSlider.getValue(),
					        				score2, duration, 0, "", "", "");
				        			// The wait message is closed here because the reward dialog
				        			// follows.
				        			mp.done = true;
				        			mp.remove();											
									if (rewardDialog == null)
									{
										Window.WindowStyle dialogConfig = new Window.WindowStyle();
										dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
										dialogConfig.stageBackground = GameUtil.getBlackOverlay();
										rewardDialog = new RewardDialog("", dialogConfig, dialogMap);
									}
									// Builds the reward list as JSON text: one entry of type "P"
									// carrying the level's reward and score, named after the pass.
									StringBuffer sb = new StringBuffer();
									sb.append("{ \"name\" : ").append("\"").append(GameUtil.localize("other.playPass")).append("\", \"reward\" : [ ")
									.append("{\"type\" : \"P\", \"reward\" : \"").append(reward).append("\", \"score\" : \"").append(score).append("\" } ")
									.append(" ] }");
									b2.s_2 json = new b2.JsonReader().parse(sb.toString());
									rewardDialog.showReward('P', json, 0, 0, 0);
									rewardDialog.show(getStage(), null);
									rewardDialog.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-170, 500, 340);
				            		refreshState2();
					        	}
					        	else
					        	{
									String errMsg;
									if (infoS.equals("version"))
									{
										errMsg = GameUtil.localize("error.version");
									}
									else if (!infoS.equals("check"))
									{
										errMsg = GameUtil.localize("error.again");
									}
									else errMsg = GameUtil.localize("error.serverCheck");
									mp.showFor(errMsg, 3);
					        	}
					        	// After any non-empty reply the buttons follow remainCount: with
					        	// no charges both play buttons are disabled, otherwise only pass
					        	// is re-enabled.
					        	if (remainCount <= 0L) {
					        		passButton.setDisabled(true);
									keyButton.setDisabled(true);
					        	} else {
					        		passButton.setDisabled(false);
					        	}
					        	rankBusy = false;
					        }
					        else
					        {
								passButton.setDisabled(false);
					        	rankBusy = false;
						        mp.showFor(GameUtil.localize("error.again"), 3);
					        }
						}
						catch (Exception e)
						{
							mp.showFor(GameUtil.localize("error.again"), 3);
						}
					}
		        });
			}
    	});
        
		// Until wave 250 is cleared, a dark strip with a caption covers the key and pass buttons;
		// it is added after them, so it draws on top.
		if (!isWaveCleared())
		{
			Drawable mask = GameUtil.getBlackOverlay();
			Image bg = new Image(mask);
			bg.setBounds(55, 0, 890, 70);
			getContentTable().addActor(bg);
			Label caution = new Label("WAVE 250 CLEAR", GameUtil.getSkinStyleC());
			caution.setBounds(55, 0, 890, 70);
			caution.setAlignment(Align.center);
			getContentTable().addActor(caution);
		}
	}

	/**
	 * Enables each research and shop button whose price the stones held cover. Research keys must
	 * start with "occupy" and shop keys with "box" to be handled, and each kind only while its tab
	 * button is visible; other keys are left as they are. The level comes from levelByCastle, so
	 * it follows purchases without a query, and a button at its cap is only ever disabled.
	 */
	@Override
	public void refreshState2()
	{
		super.refreshState2();
		long cnt = Long.parseLong(SaveManager.getInstance().getOccupyStoneText(false));
		try {
			for (int i=0; i<levelButtons.size; i++) {
				Button btn = levelButtons.get(i);
				String key = btn.getName().replace("btn_", "");
				if( researchTab.isVisible() && key.startsWith("occupy")) {
					JsonValue md = castleTable.get(key);
            		int maxLevel = md.getInt("maxLevel");
            		// The cached level is unboxed, so a key missing from levelByCastle throws and
            		// the catch ends the loop for the remaining buttons.
            		int level = levelByCastle.get(key);
                	int price = md.get("levelTbl").get(Integer.toString(level)).getInt("buy");
	            	if (level < maxLevel)
	            	{
	            		// Price 500 with 499 stones disables the button; with 500 it enables it.
	            		if (price <= cnt)
	            			btn.setDisabled(false);
	            		else
	            			btn.setDisabled(true);
	            	}
	            	else if( !btn.isDisabled() ) {
	            		btn.setDisabled(true);
	            	}
				} else if( shopTab.isVisible() && key.startsWith("box")) {
					if( shopTable.get(key).getInt("buyData") <= cnt ) 
						btn.setDisabled(false);
					else
						btn.setDisabled(true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ticks at most once per wall-clock second while the login time, serverTime and startTime are
	 * all known. Each tick adds a fixed 1000 to serverTime even when more than a second has
	 * passed, then updates the refill countdown on the key button and the week countdown on the
	 * rank button.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		if ((GameUtil.firstLoginTime != null) && (serverTime > 0) && (startTime > 0)
				&& (System.currentTimeMillis() - lastTickTime > TimeUnit.SECONDS.toMillis(1)))
		{
			lastTickTime = System.currentTimeMillis();
			serverTime += 1000;
			long time1 = (serverTime - startTime)/1000L;
			// time1 is seconds into the week; past 604,800 the week is over and the window closes.
			if (time1 > weekSeconds)
			{
				hide(null);
				return;
			}

			String strTimer = "00:00:00";
			// A refill counts down only while stopTime is set and no recount is waiting; time2 is
			// its age in seconds.
			if( stopTime > 0 && !rankLocked ) {
				long time2 = (serverTime - stopTime)/1000L;
				if (remainCount<maxLevelCount)
				{
					if( time2 > restSeconds)
					{
						// recharge is due: recount with the server time
						final long prevStopTime = stopTime;
						stopTime = 0;
						rankLocked = true;
				        Gdx.app.postRunnable(new Runnable()
				        {
							@Override
							public void run()
							{
								try
								{
							        long time = GameUtil.serverClient.getServerTime();
							        GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(time));
									GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));
									serverTime = time;
									long stopTime2 = SaveManager.getInstance().getOccupyCntTime();
									// Five hours since the saved start gives elapsed 18,000 s and
									// restCnt 2, and the new start is moved back by the 3,600 s
									// remainder, so the next charge comes an hour later; the count
									// rises by 2, capped at 5.
									long elapsed = (time - stopTime2)/1000L;
									if (elapsed > restSeconds) {
										int restCnt = (int)(elapsed/restSeconds);
										long newStopTime = time - (elapsed - restCnt * restSeconds) * 1000L;
										if(newStopTime <= 0) newStopTime = 0; 
										int newCnt = SaveManager.getInstance().getOccupyCnt() + restCnt;
										if(newCnt > maxLevelCount) newCnt = maxLevelCount;
										SaveManager.getInstance().setOccupyCntAndTime(newStopTime, newCnt);
										remainCount = newCnt;
										stopTime = newStopTime;
										occupyCountLabel.setText("( " + newCnt + " / 5"+" )");
									} else {
										stopTime = stopTime2;
									}
									rankLocked = false;
									// Play is re-enabled only when a charge exists; pass also
									// needs a pass in stock.
									if(remainCount>0) {
										if(keyButton != null) keyButton.setDisabled(false);
										if(SaveManager.getInstance().getOccupyPassCnt() > 0 && passButton != null) passButton.setDisabled(false);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									stopTime = prevStopTime;
									rankLocked = false;
								}
                            }
				        });
					}
					else {
						// While a refill runs and charges remain, a disabled key button is enabled
						// again and its count reloaded from the save.
						if (keyButton.isDisabled() && remainCount>0) 
						{
							keyButton.setDisabled(false);
							occupyCountLabel.setText("( " + SaveManager.getInstance().getOccupyCnt() + " / 5"+" )");
							if(SaveManager.getInstance().getOccupyPassCnt() > 0 )
								passButton.setDisabled(false);
						}
						// Time to the next charge is 7,200 minus time2, e.g. time2 3,725 leaves
						// 3,475 s, shown as 00:57:55.
						long remain = restSeconds - time2;
						long hours = remain/3600;
						long rest = remain%3600;
						long minutes = rest/60;
						long seconds = rest%60;
						String str = Long.toString(hours);
						String str1 = Long.toString(minutes);
						String str2 = Long.toString(seconds);
						strTimer = (hours<10 ? "0"+hours : str) + ":" + (minutes<10 ? "0"+minutes : str1) + ":"
								+ (seconds<10 ? "0"+seconds : str2);
					}
				} else {
					// At 5 charges no countdown runs and the text stays 00:00:00.
					if (keyButton.isDisabled() && remainCount>0) 
					{
						keyButton.setDisabled(false);
						occupyCountLabel.setText("( " + SaveManager.getInstance().getOccupyCnt() + " / 5"+" )");
						if(SaveManager.getInstance().getOccupyPassCnt() > 0 )
							passButton.setDisabled(false);
					}
				}
			} else {
				if (keyButton.isDisabled() && remainCount>0) 
				{
					keyButton.setDisabled(false);
					if(SaveManager.getInstance().getOccupyPassCnt() > 0 )
						passButton.setDisabled(false);
				}
			}
			if(timerLabel != null ) lbl3_date.setText(strTimer);
			// Week countdown: time1 100,000 leaves 504,800 s, which is 5 days with 72,800 s over,
			// i.e. 20 h and 13 min, and 504,800 % 60 gives 20 s, so it shows "5Day 20:13:20".
			long time = weekSeconds-time1;
			long days = time/86400;
			long rest = time - days*3600*24;
			long hours = rest/3600;
			long minutes = (rest - 3600*hours)/60;
			long seconds = time%60;
			String str = Long.toString(hours);
			String str1 = Long.toString(minutes);
			String str2 = Long.toString(seconds);
			str = days+"Day " + (hours<10 ? "0"+hours : str) + ":" + (minutes<10 ? "0"+minutes : str1) + ":"
					+ (seconds<10 ? "0"+seconds : str2);
			if(timerLabel != null ) timerLabel.setText(str);
		}
	}

	/**
	 * Buys a hero box for a chosen hero. It returns with no effect for an empty id, an unknown
	 * store key, a missing dialog map, or too few stones. Otherwise it spends the box's "buyData",
	 * adds the box's "reward" to the hero's gradeExp (inserting the hero first when it has no
	 * row), shows the summon dialog, and refreshes the hero book entry if that dialog exists.
	 */
	public void buyHero(String storeId, String heroId)
	{
		if (storeId.equals("") || heroId.equals("") )
			return;
		try
		{
			JsonValue storeData = shopTable.get(storeId);
			if (dialogMap == null || storeData == null)
				return;
			b2.s_2 heroData = SaveManager.getInstance().getHeroRecord(heroId);
			int reward = storeData.getInt("reward");
			int cost = storeData.getInt("buyData");
			if (cost > Long.parseLong(SaveManager.getInstance().getOccupyStoneText(false)))
			{
				return;
			}
            SaveManager.getInstance().addOccupyStone(false, cost);
            StatusLabels.getInstance().refreshAll();
			// The hero row is found by GameUtil.textCache.get(heroId), the same id later used for
			// the gradeExp update.
			ResultSet rs = SaveManager.getInstance().query("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
			String expText;
			if (rs.next())
			{
				// gradeExp 40 with reward 25 stores 65, encrypted.
				int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
				expText = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp + reward));
			}
			else
			{
                StringBuilder sb = new StringBuilder();
                SaveManager.getInstance().appendHeroInsert(heroData, sb);
                SaveManager.getInstance().execSql(sb.toString());
                expText = CipherUtil.getInstance().encrypt(Integer.toString(reward));
			}
			SaveManager.getInstance().updateHeroColumn("gradeExp", expText, GameUtil.textCache.get(heroId));
			RewardBoxPanel rewardDialog = GameUtil.getItemSummonDialog(dialogMap);
			rewardDialog.showHero(heroData, reward, "");
            rewardDialog.show(getStage(), null);
        	rewardDialog.setBounds(Assets.screenWidth/2-300, 0, 600, 700);
        	HeroBookScreen book = (HeroBookScreen)dialogMap.get("heroBookDialog");
            if (book != null) book.refreshHero(heroId);
		}
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	// The base class's open and close hooks run this screen's buildLayout and refreshState2
	@Override
	public void onOpen() {
		buildLayout();
	}

	@Override
	public void onClose() {
		refreshState2();
	}
}
