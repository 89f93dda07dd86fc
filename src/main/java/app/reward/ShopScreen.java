/*
 * Builds and runs a shop window with four tabbed scroll panes of cards, made from the "shop" game
 * data: boxes paid in jewel or stone, packages, jewel packs and event bundles. onOpen reads the
 * decrypted purchase list from the save database before building package and bundle cards, because
 * their buy buttons depend on it. Y1 loads stored buy times for package9, package17 and package23
 * and seeds a clock from login times. The per-frame u() counts those packages down and clears them
 * when their period ends. Box purchases are settled against save data; the other purchases go
 * through GameUtil.serverClient.
 */
package app.reward;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.db.ResultSet;
import game.ui.MessagePanel;

import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import x1.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import z1.ButtonGroup;
import ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.TextButton;
import z1.Window;
import a2.ChangeListener;
import a2.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import a2.TextureRegionDrawable;
import b2.JsonReader;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Holds one scroll pane per tab plus the purchase map and countdown clock that onOpen, Y1 and u()
 * share; the package popups and the dialogs it creates are cached in fields and reused on later
 * clicks.
 */
public class ShopScreen extends ChatWindowBase {
	
	/**
	 * Box tab pane; it is the one pane onOpen does not pass y0(false), and the tab listener passes
	 * tab1Button.L1() to it.
	 */
	private ScrollPane boxScroll;
	/**
	 * Package tab pane; Y1 and u() look up the package9, package17 and package23 timer labels
	 * ("desInfo_"+id) and buy buttons ("btn_"+id) inside it by name.
	 */
	private ScrollPane packageScroll;
	private ScrollPane jewelScroll;
	private ScrollPane eventScroll;
	/**
	 * Set in onOpen; its box, package, jewel and event children supply the cards of the four
	 * panes.
	 */
	private JsonValue shopData;

	// 다이얼로그 레퍼런스 추가
	public RewardDialog rewardDialog;
	public OccupyHeroDialog heroDialog;
	/**
	 * Created by createBundleCard's buy listener on first need and shared by every bundle and the
	 * package31 result; closeHeroPopup nulls it so the next use builds a new one.
	 */
	public PackageShopDialog heroPopup;
	
	/**
	 * These five amount labels and package2Title are created once in showPackage2Popup and
	 * rewritten for package2, package3 or package14 on each call.
	 */
	Label goldAmount;
	Label jewelAmount;
	Label rewardAmount;
	Label stoneAmount;
	Label extraAmount;
	Label package2Title;
	
	/**
	 * Passed in by the constructor; a hero box purchase that brings an owned hero to its gradeMax
	 * passes true to its y0, or sets GameUtil.notifyEnabled when this is null.
	 */
	Image notifyIcon=null;

	/**
	 * The four tab buttons; the tab listener ties each one to the scroll pane at the same position
	 * (box, package, jewel, event).
	 */
	private TextButton tab1Button=null;
	private TextButton tab2Button=null;
	private TextButton tab3Button=null;
	private TextButton tab4Button=null;    
    /**
     * One drawable shared as the background of every card in all four panes.
     */
    private Drawable boardBackground=null;
    /**
     * Buy-button style shared by every card's buy button; the constructor declares a local
     * TextButtonStyle with the same name that shadows this field, which is why the field is set
     * through this.buttonStyle.
     */
    z1.g_2.a_2 buttonStyle=null;            
    /**
     * Style for the odds button on box cards and the detail button on "SP" package cards, using
     * the button font from the asset manager.
     */
    TextButton.TextButtonStyle randomButtonStyle=null;
    
    /**
     * Maps a decrypted package id to a buy time string; buy buttons and click refusals look only
     * at whether the key is present. onOpen fills it from the "shop" table, a package31 purchase
     * adds the current local millis, and u() removes package9, package17 or package23 when they
     * expire.
     */
    public HashMap<String, String> purchasedPackages=new HashMap<String, String>();
    /**
     * Gates both the event hero line on the boxHero3 card and the event hero roll in hero box
     * purchases.
     */
    private boolean heroBookEnabled=true;

	private final int attemptLimit=30;
	
	/**
	 * Popup panels built on first use by showPackage2Popup, showPackage20Popup and
	 * showPackage24Popup and then reused; hidePopups acts on all three.
	 */
	public Table package2Panel=null;	
	public Table package20Panel=null;
	public Table package24Panel=null;
	
    /**
     * Wall-clock millis of the last countdown tick in u(); loadServerTime resets it to 0 so the
     * very next frame ticks.
     */
    private long lastTickTime=0;
	/**
	 * Set by Y1 only after at least one of the three buy times was non-empty; u() skips all
	 * countdown work while it is false.
	 */
	private boolean timersActive=false;
	/**
	 * Counted in milliseconds: loadServerTime seeds it and u() adds 1000 per tick. It stays 0
	 * until login times are available, and u() does no countdown while it is 0 or less.
	 */
	private long currentTime=0;			// 현재 유닉스 타임
	/**
	 * Parsed from the saved buy time; u() treats it as the start of the period, taking elapsed
	 * seconds as (currentTime - value) / 1000, and sets it to 0 once the period has passed.
	 */
	private long package9EndTime=0;
	private long package17EndTime=0;
	private long package23EndTime=0;
	
	// 번들 패키지 구매 유효기간 (3day = 259,200sec)
	private final int shortBundleDuration=3*24*60*60;
	/**
	 * Used by u() for package23 in the same way shortBundleDuration is used for package17; both
	 * are in seconds.
	 */
	private final int longBundleDuration=3*24*60*60;
	
	/**
	 * Y1 finds these by the name createPackageCard gives each card's description label; each stays
	 * null when its package has no stored time.
	 */
	private Label package9TimerLabel=null;
	private Label package17TimerLabel=null;
	private Label package23TimerLabel=null;
    	
	// 성들에 대한 정보를 가지고 있는 객체
	JsonValue castleTable=null;	
	
	/**
	 * Comma-separated castle ids from the last tryUpgradeCastles call, e.g. "a,b,a" when a castle
	 * is picked twice; the package31 purchase result passes it to the package dialog.
	 */
	String upgradedCastles="";
			
	/**
	 * Shared map of named windows from the caller, queried with j and v under names such as
	 * "heroBookDialog" and "heroDetailDialog".
	 */
	b2.a0_2<String, ChatWindowBase> dialogs;
	
	/**
	 * Clears GameUtil.pendingTag so u() does not act on a tag set before this window existed, then
	 * builds the close icon and the four tabs and prepares the shared styles; the scroll panes are
	 * only built in onOpen.
	 */
	public ShopScreen(String name, Window.WindowStyle cfg, b2.a0_2<String, ChatWindowBase> dialogsIn, final Image notify, final ButtonGroup<z1.g_2> uiButtons) {
		super(name, cfg);		
				
		dialogs=dialogsIn;
		
		notifyIcon=notify;
		
        //top 메뉴를 초기화 한다.
        GameUtil.pendingTag=null;        
        initLayout();                        
                        
        // The close icon plays a click, passes false to P1 of the group's button when that button
        // reports L1() true, and calls V1(null), which in this class runs hidePopups before the
        // base close.
        final Image closeIcon=new Image(GameUtil.getAtlas("icon").o("icon_close1"));
        closeIcon.i0(532+18f, -55f,50,50);
        closeIcon.o(new ClickListener() {
            public void  l(final InputEvent event, final float x, final float y) {                                
            	SoundManager.getInstance().playUiClick();                
                final z1.g_2 uiBtn=uiButtons.e();
                if (uiBtn!=null && uiBtn.L1()) uiBtn.P1( false );
                V1( null );
            };
        });
        
        L1().G0( closeIcon );
        
        O1(false);
        P1(false);
        Q1(false);

        //image, tab1버튼, tab2버튼, background를 초기화 한다.
        TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
        // This local style shadows the buttonStyle field and is shared by all four tab buttons.
        buttonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab1")) );
        buttonStyle.f=buttonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab2")) );
        buttonStyle.p=Assets.defaultFont;

        tab1Button=new TextButton(GameUtil.getBundle().f("other.shop.tab1"), buttonStyle);
        tab2Button=new TextButton(GameUtil.getBundle().f("other.shop.tab2"), buttonStyle);
        tab3Button=new TextButton(GameUtil.getBundle().f("other.shop.tab3"), buttonStyle);
        tab4Button=new TextButton(GameUtil.getBundle().f("other.shop.tab4"), buttonStyle);
        
		final ButtonGroup tabBtnGroup = new ButtonGroup();
		tabBtnGroup.h(1);
		tabBtnGroup.g(1);
		tabBtnGroup.a(tab1Button);
		tabBtnGroup.a(tab2Button);
		tabBtnGroup.a(tab3Button);
		tabBtnGroup.a(tab4Button);
		
        // hidePopups runs on every change event, including the one from the tab being left, before
        // the L1() check drops events from tabs that report false; each pane then receives the
        // L1() value of its own tab.
        final ChangeListener tabClickListener=new ChangeListener() {
        	public void b (final ChangeListener.ChangeEvent event,
        			final Actor actor) { 
				hidePopups();
        		if (!((TextButton)actor).L1()) return;
        		SoundManager.getInstance().playUiClick2();                
        		boxScroll.y0(tab1Button.L1());
        		packageScroll.y0(tab2Button.L1());
        		jewelScroll.y0(tab3Button.L1());
        		eventScroll.y0(tab4Button.L1());
        	}
        };
        tab1Button.o(tabClickListener);
        tab2Button.o(tabClickListener);
        tab3Button.o(tabClickListener);
        tab4Button.o(tabClickListener);
        
        // 위치를 잡아준다.
        tab1Button.q0(28f,-114f);
        tab2Button.q0(150f,-114f);
        tab3Button.q0(272f,-114f);
        tab4Button.q0(394f,-114f);
        
        // tabBotuon, Ui 버튼을 추가한다
        L1().G0(tab1Button);
        L1().G0(tab2Button);
        L1().G0(tab3Button);
        L1().G0(tab4Button);

        // background 이미지를 초기화 하고, 버튼 스타일을 초기화한다
        boardBackground=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Contents_board2")));

        this.buttonStyle=new z1.g_2.a_2();
        this.buttonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")) );
        this.buttonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")) );
        this.buttonStyle.e=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")) );
                
        randomButtonStyle=new TextButton.TextButtonStyle();
        randomButtonStyle.p=Assets.assetManager.A( Assets.buttonFontPath, BitmapFont.class);
        randomButtonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab1")));
        randomButtonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab2")));
	}
	
	/**
	 * Runs hidePopups before the base close; the close icon goes through this override as well.
	 */
	@Override 
	public void V1( final Action action ) {
		// ShopScreen창을 닫는다
		hidePopups();
		super.V1(action);		
	}

	@Override 
	public Dialog Y1( final Stage stage, final Action action ) {		
		SoundManager.getInstance().playUiClick();        
        final Dialog dialog=super.Y1(stage, action);
		
		//  Data에서 package9의 구매시간을 Load 한다.
		//  구매한 아이템과 구매시간을 로드한다.
		final String p9=SaveManager.getInstance().getPackage9BuyTime();
		final String p17=SaveManager.getInstance().getPackageBuyTime("package17");		
		final String p23=SaveManager.getInstance().getPackageBuyTime("package23");				
		if (p9.equals("") && p17.equals("") && p23.equals("") ) return dialog;		
				
		// A parse failure stops at that package, so the packages after it keep their previous
		// values; timersActive is still set below.
		try {
			if (!p9.equals("")) {
				package9EndTime=Long.parseLong( p9 );
				// The label is looked up by the name createPackageCard gives it, so packageScroll
				// must already hold the package cards built in onOpen.
				package9TimerLabel=(Label)packageScroll.Q0("desInfo_package9");				
			}
			if (!p17.equals("")) {
				package17EndTime=Long.parseLong( p17);
				package17TimerLabel=(Label)packageScroll.Q0("desInfo_package17");				
			}
			if (!p23.equals("")) {
				package23EndTime=Long.parseLong( p23);
				package23TimerLabel=(Label)packageScroll.Q0("desInfo_package23");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		this.timersActive=true;
		
		// 최초 로그인 시간 저장
		// 로컬 최초 로그인 시간이 없다면... 서버로 부터 서버 시간을 읽어온다.
		// 전역 변수 firstLoginTime은 서버로 부터 가져오지 못한다면 null로 유지.
		if (GameUtil.firstLoginTime == null  &&
			(package9EndTime>0 || package17EndTime>0 || package23EndTime>0 ) ) {
			// 서버 로그인 한 상태에서만...
			if (GameUtil.serverClient.isConnected()) {
				// Gdx.app.postRunnable defers this to the render thread, so currentTime stays 0
				// and u() skips the countdowns until it has run; when the server is not connected
				// nothing is scheduled and the countdowns stay idle.
				Gdx.app.postRunnable(new Runnable() {
		        	public void run() {
		        		try {
		        			// The server time becomes firstLoginTime and the local millis at that
		        			// moment become lastLoginTime, both encrypted; loadServerTime later
		        			// uses the local millis elapsed since then to move the server time
		        			// forward.
		        			final long serverTime=GameUtil.serverClient.getServerTime();
		        			final String lastLogin=Long.toString( serverTime );

		        			// 최초 로그인 시간 설정
		        			GameUtil.firstLoginTime=CipherUtil.getInstance().encrypt( lastLogin );
		        			
		        			// 최근 로그인 시간 설정
		        			GameUtil.lastLoginTime=CipherUtil.getInstance().encrypt( Long.toString( TimeUtils.millis() ) );
		        						
		        			// 시간 업데이트를 다시 로드 하여, 적용한다.        				
		            		loadServerTime();
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		        	}
				});
			}
		} else {
			// 로컬 최초 로그인 시간이 있으니... 바로 처리.. 
			try {
				// Also reached when firstLoginTime is null but no buy time parsed above zero; any
				// exception from loadServerTime is printed here.
				loadServerTime();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
                        
        return dialog;
	}

	@Override
	public void onOpen() {
		super.onOpen();
                
        final ScrollPane.ScrollPaneStyle scrollStyle=new ScrollPane.ScrollPaneStyle();

        {
            final Table contents=new Table();
            contents.I1();
            boxScroll=new ScrollPane(contents, scrollStyle);

            // shopData is kept in a field; the box, package, jewel and event sections below all
            // come from it.
            shopData=SaveManager.getInstance().getGameData().w("shop");
            final JsonValue boxData=shopData.w("box");
                        
            final JsonValue.JsonIterator iter=boxData.iterator();            

            while ( iter.hasNext() ) {
            	final Table p=createBoxCard( iter.next() );
                contents.f1( p ).C(565f).m(130f).r(2).w();
            }

            boxScroll.i0(15,30,570,505);
            T1().G0(boxScroll);
        }
        
        // A failure while reading the purchase list or building package cards is printed and the
        // remaining cards are skipped, but the pane is still placed and added below.
        try {
            final Table contents2=new Table();
            contents2.I1();
            packageScroll=new ScrollPane(contents2, scrollStyle);

            //이 부분에서 구입한 패키지를 처리
			final boolean showAll=GameUtil.serverClient.getServerName().equals("defence")?true:false;
			
            // Each row of the "shop" table holds an encrypted package id and its buyDate; the id
            // is decrypted before use, while buyDate is stored as read.
            final ResultSet rs20=SaveManager.getInstance().selectAll("shop", "id,buyDate");
            while (rs20.next()) {
            	String pkgId=rs20.getString("id");
            	pkgId=CipherUtil.getInstance().decrypt(pkgId);
 
            	// defence 서버가 아니면 package5는 건너뛴다
            	if (!showAll && pkgId.equals("package5")) continue;
            	
            	// 서버 구매시간
            	final String buyUnixTime=rs20.getString("buyDate");
            	            	
            	// 구매한 패키지를 hashMap에 저장한다.
            	purchasedPackages.put(pkgId, buyUnixTime);
            }
            
            final JsonValue packageData=shopData.w("package");            
            String id;
            final JsonValue.JsonIterator iter2=packageData.iterator();
            while (iter2.hasNext())  {
                final JsonValue recordObj=iter2.next();
            	id=recordObj.j;
            	
            	// defence 서버가 아니면 package5는 건너뛴다
            	if (!showAll && id.equals("package5")) continue;
            	
            	Cell card1;
	            // package9 gets m(140f) instead of 130f, matching the 10 units by which
	            // createPackageCard raises its coupon, name and description.
	            if (id.equals("package9")) {
	            	card1=contents2.f1( createPackageCard(recordObj) ).C(565f).m(140f).r(2);	
	            } else {
	            	card1=contents2.f1( createPackageCard(recordObj) ).C(565f).m(130f).r(2);
	            }

	            card1.w();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
                
        packageScroll.i0(15,30,570,505);
        packageScroll.y0(false);
        T1().G0(packageScroll);

        {
            final Table contents3=new Table();
            contents3.I1();
            jewelScroll=new ScrollPane(contents3, scrollStyle);

            final JsonValue jewelData=shopData.w("jewel");
            final JsonValue.JsonIterator iter3=jewelData.iterator();
            while (iter3.hasNext()) {
            	final Table p=createJewelCard( iter3.next() );
                contents3.f1( p ).C(565f).m(130f).r(2).w();
            }

            jewelScroll.i0(15,30,570,505);
            jewelScroll.y0(false);
            T1().G0(jewelScroll);
        }
        
        {
            final Table contents4=new Table();
            contents4.I1();
            eventScroll=new ScrollPane(contents4, scrollStyle);

            final JsonValue eventData=shopData.w("event");
            final JsonValue.JsonIterator iter4=eventData.iterator();
            while (iter4.hasNext()) {
            	// Event bundle cards get m(220f), taller than the 130f of the other panes, to fit
            	// the extra reward rows createBundleCard adds.
            	final Table p=createBundleCard( iter4.next() );
                contents4.f1( p ).C(565f).m(220f).r(2).w();
            }

            eventScroll.i0(15,30,570,505);
            eventScroll.y0(false);
            T1().G0(eventScroll);
        }        
	}

	@Override
	public void onClose() {                
		super.onClose();
	}
	
	// box 카드 함수
	public Table createBoxCard( final JsonValue item ) {
		final String id=item.j;		
		final char rewardType=item.z("rewardType");        
		// Integer math from left to right: at level 17, 17*30=510, 510/50=10, 10*2500=25,000, plus
		// 100,000 gives 125,000; at level 1, 30/50 is 0, so the value is 100,000. The card shows
		// this value and a 'G' purchase pays it.
		final int goldReward=(SaveManager.getInstance().getLevel()*30/50*2500)+100000;
		
		// 카드 테이블 초기화
		final Table contents=new Table();
		contents.n0("tbl_"+id);
		
        contents.G1(boardBackground);
                
        contents.A1();
        
        final Image iconBg=new Image( GameUtil.getAtlas("gui").o("ICON_colored_bg") );
        contents.f1( iconBg ).C(100f).m(100f).s(20f);
        
		// box 이미지
		final Image icon=new Image( GameUtil.getAtlas("icon").o(item.L("img")) );
		icon.q0(30f, 25f);
		contents.G0( icon );        
        
        final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
        couponImage.i0(140f, 75f, 220f,34f);
        contents.G0( couponImage );

        // box 이름
        String boxName=item.L("name");        
        boxName=GameUtil.getBundle().f(boxName);
        final Label boxNameLabel=new Label(boxName,GameUtil.getSkinStyleF());
        boxNameLabel.i0(140f, 75f, 220f,34f);
        boxNameLabel.N0(1);
        contents.G0( boxNameLabel );
                
        // 설명 텍스트 (goldReward를 설정한다.
        String des=null;
        // 'G' cards show the computed gold with Korean-locale grouping, e.g. 125,000 followed by
        // the gold label; other types show their localized des text.
        if (rewardType=='G') {
            des=String.format(Locale.KOREA, "%,d", goldReward)+" "+GameUtil.getBundle().f("other.reward.gold1");
        } else {
        	des=item.L("des");
        	des=GameUtil.getBundle().f(des);
        }        
                
		if ( id.equals("boxItem1") || id.equals("boxItem2") || id.equals("boxItem4") ) {
        	// 설명 라벨을 생성한다.
        	final Label descLabel=new Label(des,GameUtil.getSkinStyleF());
        	descLabel.i0(130f, 50f, 230f,20f);
        	descLabel.N0(1);
        	descLabel.k0( Color.e );
            contents.G0( descLabel );

            final String title=GameUtil.getBundle().f("other.showRandom");
    		final TextButton randomButton=new TextButton(title, randomButtonStyle);
    		float xPoint=200f;
    		float buttonWidth=100f;
    		// Outside Korean the odds button is 140 wide at x=180 instead of 100 wide at x=200, so
    		// its right edge moves from 300 to 320.
    		if ( !SaveManager.getInstance().getLanguage().equals("ko") ) {
    			xPoint=180f;
    			buttonWidth=140f;
    		}
            randomButton.i0(xPoint, 15f, buttonWidth,30f);
            contents.G0( randomButton );
                    
            final Table odds=new Table();
            odds.j1().G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Attendance_Counting_bg"))));
            odds.i0(15f, 10f, 110,110f);
            odds.y0(false);
            
            // boxItem4 lists two grades at 80% and 20%; the other two boxes list four grades that
            // sum to 100% (70+25+4+1).
            if ( id.equals("boxItem4") ) {
            	final Label gradeN=new Label(GameUtil.getBundle().f("item.gradeN") + " 80%",GameUtil.getSkinStyleF());
            	final Label gradeM=new Label(GameUtil.getBundle().f("item.gradeM") + " 20%",GameUtil.getSkinStyleF());
            	gradeM.j0(0.2f, 0.35f, 1f, 1f);
            	odds.f1( gradeN ).r(1.5f).w();
            	odds.f1( gradeM ).r(1.5f);
            } else {
                // 확률표 만들기...
            	final Label gradeM=new Label(GameUtil.getBundle().f("item.gradeM") + " 70%",GameUtil.getSkinStyleF());
            	gradeM.j0(0.2f, 0.35f, 1f, 1f);
            	
            	final Label gradeR=new Label(GameUtil.getBundle().f("item.gradeR") + " 25%",GameUtil.getSkinStyleF());
            	gradeR.k0( Color.K );
            	final Label gradeU=new Label(GameUtil.getBundle().f("item.gradeU") + " 4%",GameUtil.getSkinStyleF());
            	gradeU.k0( Color.z );
            	final Label gradeL=new Label(GameUtil.getBundle().f("item.gradeL") + " 1%",GameUtil.getSkinStyleF());
            	gradeL.k0( Color.G );
            	odds.f1( gradeM ).r(1.5f).w();
            	odds.f1( gradeR ).r(1.5f).w();
            	odds.f1( gradeU ).r(1.5f).w();
            	odds.f1( gradeL );
            }
            contents.G0( odds );
            
    		randomButton.o(new InputListener() {
    			@Override
    			public boolean i (final InputEvent event, final float x, final float y,
    					final int pointer, final int button) { 
    				odds.y0(true);
    				return true; 
    			}
    			@Override
    			public void k (final InputEvent event, final float x,
    					final float y, final int pointer, final int button) { odds.y0(false); }
    		});
        } else {
        	final Label descLabel=new Label(des,GameUtil.getSkinStyleF());
        	descLabel.i0(130f, 15f, 230f,60f);
        	descLabel.N0(1);
        	descLabel.k0( Color.e );
        	contents.G0( descLabel );        	
                
        	//이벤트 기간이라면 이벤트영웅 있을 확률을 알려준다.
            if ( id.equals("boxHero3") && this.heroBookEnabled ) {
        		String eventHeroId=GameUtil.getEventNameForDate();
        		if ( !eventHeroId.equals("") ) {      
                    descLabel.i0(130f, 50f, 230f,20f);

        			String eventHeroName=eventHeroId.split(",")[0];
        			String eventDate=eventHeroId.split(",")[1];

        			eventHeroName=GameUtil.localize("hero."+eventHeroName);        			
        			final String eventDes=eventHeroName+" "+GameUtil.localize("other.chance")+" 30%";
        			String eventDate2=" ("+eventDate+" )";

              	   	final Label eventLabel=new Label(eventDes+eventDate2,GameUtil.getSkinStyleE());
              	   	eventLabel.i0(130f, 25f, 230f,20f);
              	   	eventLabel.N0(1);
              	   	eventLabel.k0( Color.y );
              	   	contents.G0( eventLabel );             	
        		} 
            }        	
        }

        //jewel 이미지
        String imgName="icon_jewel";        
        // boxItem4 shows a stone icon because its cost comes from stone.
        if ( id.equals("boxItem4") ) imgName="stone";        
        final Image jewel=new Image( GameUtil.getAtlas("icon").o(imgName) );
        jewel.q0(7f,23f);
        
        final z1.g_2 buyButton=new z1.g_2(this.buttonStyle);
        buyButton.n0( "btn_"+id );
        buyButton.i0(385f,10f,160f,110f);
        
        contents.G0(buyButton);        
        
		final Label buyLabel=new Label(GameUtil.getBundle().f("other.buy"),GameUtil.getSkinStyleB());
		buyLabel.q0(0f,65f);	        
		buyLabel.z0(160f);
		buyLabel.N0(1);
		buyButton.G0(buyLabel);
        buyButton.G0(jewel);
        
        // The card shows the buyData text as is, while the click handler reads the same buyData
        // field as an int to compare and spend.
        final Label costLabel=new Label(item.L("buyData"),GameUtil.getSkinStyleH());
        costLabel.i0(30f,23f, 130f,30f);
        costLabel.N0(1);
        buyButton.G0(costLabel);
        
        // 구입버튼 클릭감지 함수       
        buyButton.o(new ChangeListener() {
        	// The balance is parsed from the save's string value on every click. If the cost
        	// exceeds it, a message is shown, onClose runs and nothing is spent.
        	public void b (final ChangeListener.ChangeEvent event, final Actor actor) {
        		final z1.g_2 buy=(z1.g_2)actor;
        		final long jewelCost=Long.parseLong( SaveManager.getInstance().getJewel(false));
        		long costData=jewelCost;
        		if (id.equals("boxItem4")) costData=Long.parseLong( SaveManager.getInstance().getStone(false));
        		        		
        		// 요구량이 보유량보다 크다면.
        		final int buyCost=item.F("buyData");
        		// Example: buyData 300 with 250 jewel held shows error.jewel; boxItem4 compares
        		// against stone and shows error.stone.
        		if (buyCost>costData) {
        			MessagePanel p2=Pools.obtain(MessagePanel.class);
        			if (id.equals("boxItem4")) p2.showMessage(GameUtil.getBundle().f("error.stone"));
        			else p2.showMessage(GameUtil.getBundle().f("error.jewel"));
        			K().Z(p2);
        			GameUtil.uiStage.f(p2);
        			onClose();
        			return;
        		}
        		
        		// 아이템 뽑기 보유량이 넘었는지 체크한다.        		
        		try {
            		// The item limit check comes before any spending, so a full inventory refuses
            		// 'I' and 'A' draws at no cost.
            		final char rewardType=item.z("rewardType");

            		if ( rewardType=='I' || rewardType=='A' ) {
                		if ( SaveManager.getInstance().getItemCount() >= SaveManager.getInstance().getItemLimit() ) {
                			final MessagePanel p3=Pools.obtain(MessagePanel.class);
                			p3.showMessageFor(GameUtil.getBundle().f("error.itemMax"), 3);
                			K().Z(p3);
                			GameUtil.uiStage.f(p3);
                			return;
                		}
            		}
        			            		
            		// rewardType에 따른 반응 (아이템, 골드, 영웅)
            		if ( rewardType=='I'|| rewardType=='A') {
            			// 아이템 뽑기 (상금을 차감한다.)
            			if ( id.equals("boxItem4") ) {
            				SaveManager.getInstance().spendStone(false, buyCost);
                			JsonValue rewardData=SaveManager.getInstance().pickRandomItem(0, 20f);	// 아이템을 골라줌            				
                			GameUtil.showItemGradeDialog(dialogs, K(), 'I', 'N',rewardData.j, "");
                			StatusLabels.getInstance().refreshStone();
            			} else {
            				SaveManager.getInstance().spendJewel(false, buyCost);
            				GameUtil.showItemGradeDialog(dialogs, K(), rewardType, 'R', "", "");         			
            			}
            			
            			// 만약 영웅 상세창으로 이동한 경우.. 상세정보를 다시 읽어온다.
            			if ( dialogs.j("heroDetailDialog")!=null ) {
            				final HeroUpgradeDialog detailPage=(HeroUpgradeDialog)dialogs.j("heroDetailDialog");
            				if ( detailPage.selectedHero!=null ) {
                				try {
                					detailPage.refresh('A');	                
                				} catch(Exception e) {}            					
            				}
            			}
            		} else if ( rewardType=='G') {
            			// 골드 뽑기
        				SaveManager.getInstance().spendJewel(false, buyCost);
        				
                		// Created on the first gold purchase with a title font and black overlay,
                		// and reused afterwards.
                		if (rewardDialog==null) {
                			final Window.WindowStyle cfg2=new Window.WindowStyle();
                            cfg2.b=Assets.assetManager.A( Assets.titleFontPath, BitmapFont.class );
                            cfg2.d=GameUtil.getBlackOverlay();
                            rewardDialog=new RewardDialog("", cfg2, null);
                        }                    
                        
                		String itemName=GameUtil.localize("shop.boxItem3");                		
                        
                		// Builds a one-entry reward JSON such as
                		// {"name":"...","reward":[{"type":"G","reward":"125000"}]} from the same
                		// goldReward shown on the card; the localized name is inserted without
                		// escaping.
                		final StringBuffer itemData=new StringBuffer();
                		// 임시로 상품 정보를 만든다...
                		itemData.append("{ \"name\" : " + "\"" + itemName + "\",");
                		itemData.append(" \"reward\" : [ ");
                		itemData.append("{\"type\" : " + "\"G\"" + ", \"reward\" : ");
                		itemData.append("\"" + Integer.toString( goldReward ) + "\" } ");
                		itemData.append(" ] }");
                		                		
                		final String data3=itemData.toString();
            			final JsonReader jsonParser=new JsonReader();
            			final JsonValue shopData=jsonParser.q(data3);
            			
            	    	// 리워드 아이템 정보를 띄운다.
            			rewardDialog.setReward('C', shopData, 0, 0, 0);
                        rewardDialog.Y1(K(), null);

                        // Centres a 500x340 dialog: on a 1280x720 screen x=640-250=390 and
                        // y=360-170=190.
                        final float x2=Assets.screenWidth / 2 - 500 / 2;
                        final float y2=Assets.screenHeight / 2 - 340 / 2;
                        rewardDialog.i0(x2, y2, 500f, 340f);       
            		} else {
            			// 영웅 뽑기
            			final char gradeType=item.z("gradeType");
            			item.L("reward");
            			// The reward field must read "min-max"; without a dash the purchase stops
            			// before any jewel is spent. MathUtils.random(int,int) includes both ends,
            			// so "10-30" gives 10 to 30 grade experience.
            			final String rewardRange=item.L("reward");
            			if ( rewardRange.indexOf("-")<=-1 ) {
            				final MessagePanel p4=Pools.obtain(MessagePanel.class);
            				p4.showMessage(GameUtil.getBundle().f("error.again"));
            				K().Z(p4);
            				GameUtil.uiStage.f(p4);
            				return;
            			}
            			final String[] range=rewardRange.split("-");
            			final int gradeExp=MathUtils.random(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
            			final JsonValue evolveData=SaveManager.getInstance().getGameData().w("evolveTbl").w("evolve");
            			
            			// 이벤트 기간이면 일정 확률로 이벤트 영웅을 준다.
            			String eventHeroId;
            			b2.s_2 hero;
            			boolean eventHero;
            			// The event hero needs gradeType 'B', heroBookEnabled, a non-empty event
            			// string and a true GameUtil.rollChance(3f); the event string is fetched
            			// only once the first two pass. Otherwise pickRandomHero('A', gradeType)
            			// picks the hero.
            			if ( gradeType=='B' && heroBookEnabled && !(eventHeroId=GameUtil.getEventNameForDate()).equals("") && GameUtil.rollChance(3f) ) {
            				hero=SaveManager.getInstance().getHeroData(eventHeroId.split(",")[0]);
            				eventHero=true;
            			} else {
            				eventHero=false;
            				hero=null;
            			}
            			if ( !eventHero ) hero=SaveManager.getInstance().pickRandomHero('A', gradeType);
            			
            			final String heroId=hero.j;
            			final ResultSet heroRs=SaveManager.getInstance().select("hero", "grade,gradeExp", "id='"+GameUtil.textCache.get(heroId)+"'");
            			// A matching hero row means the hero is already owned: its grade and
            			// gradeExp are decrypted, the roll is added, and the total is stored
            			// encrypted again.
            			if ( heroRs.next() ) {
            				// 이미 보유한 영웅이면 경험치를 더한다.
            				SaveManager.getInstance().spendJewel(false, buyCost);
            				final String grade=CipherUtil.getInstance().decrypt(heroRs.getString("grade"));
            				final int totalExp=Integer.parseInt(CipherUtil.getInstance().decrypt(heroRs.getString("gradeExp")))+gradeExp;
            				final String encExp=CipherUtil.getInstance().encrypt(Integer.toString(totalExp));
            				SaveManager.getInstance().updateHero("gradeExp", encExp, GameUtil.textCache.get(heroId));
            				// Reaching the grade's gradeMax from evolveTbl signals the notify
            				// icon, except at grade "8". Example: grade "3" with 40 stored and a
            				// roll of 25 gives 65, which signals when gradeMax is 60.
            				if ( totalExp>=evolveData.w(grade).F("gradeMax") && !grade.equals("8") ) {
            					final Image icon=notifyIcon;
            					if ( icon!=null ) icon.y0(true);
            					else GameUtil.notifyEnabled=true;
            				}
            				if ( dialogs!=null ) {
            					final RewardBoxPanel box=GameUtil.getItemSummonDialog(dialogs);
            					box.setHero(hero, gradeExp, id);
            					box.Y1(K(), null);
            					box.i0(Assets.screenWidth / 2 - 300, 0, 600f, 700f);
            				}
            				final HeroBookScreen heroBook=(HeroBookScreen)dialogs.j("heroBookDialog");
            				if ( heroBook!=null ) heroBook.refreshHero(heroId);
            				// Quest progress 'B' is added only in the owned-hero branch.
            				QuestManager.getInstance().addProgress('B', 1L);
            			} else {
            				// 새 영웅을 추가한다.
            				final StringBuilder sql=new StringBuilder();
            				// A new hero is inserted first and then given its starting grade
            				// experience. The box is paid for in jewel, as in the owned-hero
            				// branch.
            				SaveManager.getInstance().spendJewel(false, buyCost);
            				// The insert statement is built into sql by buildHeroInsert and
            				// executed before gradeExp is written for the same id.
            				SaveManager.getInstance().buildHeroInsert(hero, sql);
            				SaveManager.getInstance().executeSql(sql.toString());
            				final String encExp=CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));
            				SaveManager.getInstance().updateHero("gradeExp", encExp, GameUtil.textCache.get(heroId));
            				if ( dialogs!=null ) {
            					final RewardBoxPanel box=GameUtil.getItemSummonDialog(dialogs);
            					box.setHero(hero, gradeExp, id);
            					box.Y1(K(), null);
            					box.i0(Assets.screenWidth / 2 - 300, 0, 600f, 700f);
            				}
            				final HeroBookScreen heroBook=(HeroBookScreen)dialogs.j("heroBookDialog");
            				if ( heroBook!=null ) heroBook.refreshHero(heroId);
            			}
            		}
            		
            		// Each branch that completes ends here, refreshing the status labels and
            		// calling onClose.
            		StatusLabels.getInstance().refresh();
                    onClose();            		            		
            	} catch (Exception e) {      
            		e.printStackTrace();
            	}
            }
        });
        return contents;
	}
	
	// 성 업그레이드 목록을 만든다. 50개를 모두 올릴 수 있을 때만 true
	public boolean tryUpgradeCastles() {
		GameUtil.pendingValue=null;
		upgradedCastles="";
		// The castle table is fetched from QuestManager once and cached for later calls.
		if ( castleTable==null ) castleTable=QuestManager.getInstance().getCastleTable();
		if ( QuestManager.getInstance().getStat(1)<10 ) return false;
		
		final StringBuffer sql=new StringBuffer();
		boolean success=true;
		int upgradeCount=0;
		try {
			// 첫 20개는 두 목록에서 고른다.
			int tries=0;
			while ( tries<20 ) {
				String castleId;
				// When GameUtil.rollChance(3f) is true, sList is tried first and aList second;
				// otherwise the order is reversed. An empty id results when both lists have size
				// 0.
				if ( GameUtil.rollChance(3f) ) {
					if ( QuestManager.getInstance().sList.size>0 ) castleId=QuestManager.getInstance().sList.v();
					else if ( QuestManager.getInstance().aList.size<=0 ) castleId="";
					else castleId=QuestManager.getInstance().aList.v();
				} else {
					if ( QuestManager.getInstance().aList.size>0 ) castleId=QuestManager.getInstance().aList.v();
					else if ( QuestManager.getInstance().sList.size<=0 ) castleId="";
					else castleId=QuestManager.getInstance().sList.v();
				}
				// An empty id, or an id with no castle row, ends the loop with failure, so fewer
				// than 20 picks means no SQL.
				if ( castleId.length()>0 ) {
					final ResultSet rs=SaveManager.getInstance().select("castle", "level", "id='"+CipherUtil.getInstance().encrypt(castleId)+"'");
					if ( rs.next() ) {
						final JsonValue castle=castleTable.w(castleId);
						final String grade=castle.L("grade");
						final int maxLevel=castle.F("maxlevel");
						// A castle already in this batch takes its level from
						// QuestManager.getUpgradedLevels() instead of the stored value, so picking
						// it twice raises it twice. Example: stored level 9 with maxlevel 10 gives
						// 10 on the first pick and 11 on the second, which fails the batch.
						final int level=(upgradedCastles.indexOf(castleId)>-1 ? QuestManager.getInstance().getUpgradedLevels().get(castleId)
								: Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))))+1;
						// Going over maxlevel clears success, but the loop keeps going, so the SQL
						// and the upgrade list still grow.
						if ( level>maxLevel ) success=false;
						sql.append("update castle set level='"+CipherUtil.getInstance().encrypt(Integer.toString(level))
								+"' where id='"+CipherUtil.getInstance().encrypt(castleId)+"';");
						QuestManager.getInstance().addUpgrade(castleId, grade, level, maxLevel);
						upgradedCastles=upgradedCastles.length()==0 ? upgradedCastles+castleId : upgradedCastles+","+castleId;
						upgradeCount++;
						tries++;
						continue;
					}
				}
				success=false;
				break;
			}
			
			// 나머지 30개를 올린다.
			if ( success && upgradeCount==20 ) {
				int extra=0;
				while ( extra<30 ) {
					final String castleId=QuestManager.getInstance().nextCastleId();
					if ( castleId.length()==0 ) {
						success=false;
						break;
					}
					final ResultSet rs=SaveManager.getInstance().select("castle", "level", "id='"+CipherUtil.getInstance().encrypt(castleId)+"'");
					if ( rs.next() ) {
						final JsonValue castle=castleTable.w(castleId);
						final String grade=castle.L("grade");
						final int maxLevel=castle.F("maxlevel");
						final int level=(upgradedCastles.indexOf(castleId)>-1 ? QuestManager.getInstance().getUpgradedLevels().get(castleId)
								: Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))))+1;
						if ( level>maxLevel ) success=false;
						sql.append("update castle set level='"+CipherUtil.getInstance().encrypt(Integer.toString(level))
								+"' where id='"+CipherUtil.getInstance().encrypt(castleId)+"';");
						QuestManager.getInstance().addUpgrade(castleId, grade, level, maxLevel);
						upgradedCastles=upgradedCastles+","+castleId;
						upgradeCount++;
						extra++;
						continue;
					}
					success=false;
					break;
				}
			} else {
				success=false;
			}
			
			// Exactly 50 queued updates and a true success flag are both needed for the SQL to be
			// published.
			if ( !success || upgradeCount!=50 ) success=false;
			else GameUtil.pendingValue=sql.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including after an exception, so QuestManager's pending upgrades do
		// not carry over to the next call.
		QuestManager.getInstance().clearUpgrades();
		return success;
	}
	
	// event 카드 함수
	public Table createBundleCard( final JsonValue item ) {
		final String id=item.j;
		final Table contents=new Table();
		contents.G1(boardBackground);
		contents.A1().I1().D1(75f);
		
		final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
		couponImage.i0(132f, 157f, 300f, 36f);
		contents.G0( couponImage );
		
		final Label titleLabel=new Label(GameUtil.localize(item.L("name")),GameUtil.getSkinStyleF());
		titleLabel.k0( Color.z );
		titleLabel.i0(132f, 157f, 300f, 36f);
		titleLabel.N0(1);
		contents.G0( titleLabel );
		contents.F1().r(10f);
		
		final Image goldIcon=new Image(GameUtil.getAtlas("icon").o("icon_gold"));
		final Image multiply1=new Image(GameUtil.getAtlas("icon").o("multiply"));
		// These default amounts are replaced in each of the three known branches below.
		final Label goldLabel=new Label("75,000,000",GameUtil.getSkinStyleH());
		final Image jewelIcon=new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
		final Label jewelLabel=new Label("7,500",GameUtil.getSkinStyleH());
		
		if ( id.equals("package32") ) {
			goldLabel.T0("150,000,000");
			jewelLabel.T0("30,000");
			final Image stoneIcon=new Image(GameUtil.getAtlas("icon").o("stone"));
			final Label stoneLabel=new Label("10,000",GameUtil.getSkinStyleH());
			contents.f1( goldIcon ).t(10f).s(40f);
			contents.f1( multiply1 ).t(10f);
			contents.f1( goldLabel ).C(110f).t(20f);
			final Image multiply2=new Image(GameUtil.getAtlas("icon").o("multiply"));
			contents.f1( jewelIcon ).t(10f);
			contents.f1( multiply2 ).t(10f);
			contents.f1( jewelLabel ).C(70f).t(20f);
			final Image multiply3=new Image(GameUtil.getAtlas("icon").o("multiply"));
			contents.f1( stoneIcon ).t(10f);
			contents.f1( multiply3 ).t(10f);
			contents.f1( stoneLabel ).C(70f);
			contents.F1().r(10f);
			
			final Image multiply4=new Image(GameUtil.getAtlas("icon").o("multiply"));
			final Image chestIcon=new Image(GameUtil.getAtlas("icon").o("item_chest"));
			final Label chestCount=new Label("6",GameUtil.getSkinStyleH());
			final Label chestDes=new Label("("+GameUtil.localize("shop.package32.des1")+")",GameUtil.getSkinStyleF());
			final Color desColor=Color.G;
			chestDes.k0( desColor );
			contents.f1( chestIcon ).C(30f).m(30f).s(40f).t(10f);
			contents.f1( multiply4 ).t(10f);
			final Table chestRow=new Table();
			chestRow.f1( chestCount ).t(15f);
			chestRow.f1( chestDes );
			contents.f1( chestRow ).o().e(6);
			contents.F1().r(10f);
			
			final Image multiply5=new Image(GameUtil.getAtlas("icon").o("multiply"));
			final Image chestAIcon=new Image(GameUtil.getAtlas("icon").o("item_chestA"));
			final Label chestACount=new Label("4",GameUtil.getSkinStyleH());
			final Label chestADes=new Label("("+GameUtil.localize("shop.package32.des2")+")",GameUtil.getSkinStyleF());
			chestADes.k0( desColor );
			contents.f1( chestAIcon ).C(30f).m(30f).s(40f).t(10f);
			contents.f1( multiply5 ).t(10f);
			final Table chestARow=new Table();
			chestARow.f1( chestACount ).t(15f);
			chestARow.f1( chestADes );
			contents.f1( chestARow ).o().e(6);
		} else if ( id.equals("package33") ) {
			goldLabel.T0("150,000,000");
			jewelLabel.T0("30,000");
			contents.f1( goldIcon ).t(10f).s(40f);
			contents.f1( multiply1 ).t(10f);
			contents.f1( goldLabel ).C(110f).t(20f);
			final Image multiply2=new Image(GameUtil.getAtlas("icon").o("multiply"));
			contents.f1( jewelIcon ).t(10f);
			contents.f1( multiply2 ).t(10f);
			contents.f1( jewelLabel ).C(70f).t(20f);
			contents.F1().r(10f);
			
			final Image multiply3=new Image(GameUtil.getAtlas("icon").o("multiply"));
			final Image heroBoxIcon=new Image(GameUtil.getAtlas("icon").o("boxHero2"));
			final Label boxDes=new Label(GameUtil.getBundle().e("shop.package33.des1", "5"),GameUtil.getSkinStyleF());
			final Color desColor=Color.p;
			boxDes.k0( desColor );
			final Label boxCount=new Label("120",GameUtil.getSkinStyleH());
			boxCount.k0( desColor );
			contents.f1( heroBoxIcon ).C(30f).m(30f).s(40f).t(10f);
			contents.f1( multiply3 ).t(10f);
			final Table boxRow=new Table();
			boxRow.f1( boxDes ).t(10f);
			boxRow.f1( new Image(GameUtil.getAtlas("icon").o("multiply")) ).t(10f);
			boxRow.f1( boxCount );
			contents.f1( boxRow ).o().e(4);
			contents.F1().r(10f);
			
			final Label totalLabel=new Label("( Total 600 )",GameUtil.getSkinStyleH());
			totalLabel.k0( desColor );
			final Cell totalCell=contents.f1( totalLabel ).e(6);
			totalCell.b();
		} else if ( id.equals("package31") ) {
			goldLabel.T0("50,000,000");
			jewelLabel.T0("10,000");
			contents.f1( goldIcon ).t(10f).s(40f);
			contents.f1( multiply1 ).t(10f);
			contents.f1( goldLabel ).C(110f).t(20f);
			final Image multiply2=new Image(GameUtil.getAtlas("icon").o("multiply"));
			contents.f1( jewelIcon ).t(10f);
			contents.f1( multiply2 ).t(10f);
			contents.f1( jewelLabel ).C(70f).t(20f);
			contents.F1().r(5f);
			
			final Image multiply3=new Image(GameUtil.getAtlas("icon").o("multiply"));
			final Table firstRow=new Table();
			final Label firstDes=new Label(GameUtil.localize("shop.package31.des1"),GameUtil.getSkinStyleF());
			final Color desColor=Color.C;
			firstDes.k0( desColor );
			final Label firstCount=new Label("20",GameUtil.getSkinStyleH());
			firstRow.f1( firstDes ).t(10f);
			firstRow.f1( multiply3 ).t(10f);
			firstRow.f1( firstCount );
			contents.f1( firstRow ).s(40f).o().e(6);
			contents.F1().r(5f);
			
			final Image multiply4=new Image(GameUtil.getAtlas("icon").o("multiply"));
			final Table secondRow=new Table();
			final Label secondDes=new Label(GameUtil.localize("shop.package31.des2"),GameUtil.getSkinStyleF());
			secondDes.k0( desColor );
			final Label secondCount=new Label("30",GameUtil.getSkinStyleH());
			secondRow.f1( secondDes ).t(10f);
			secondRow.f1( multiply4 ).t(10f);
			secondRow.f1( secondCount );
			contents.f1( secondRow ).s(40f).o().e(6);
			contents.F1().r(5f);
			
			final Cell totalCell=contents.f1( new Label("( Total 50 )",GameUtil.getSkinStyleH()) ).e(6);
			totalCell.b();
		}
		
        final z1.g_2 buyButton=new z1.g_2(this.buttonStyle);
        buyButton.n0( "btn_"+id );
        buyButton.i0(385f,30f,160f,70f);
        // The button's R1 gets whether the id is in purchasedPackages, which onOpen fills before
        // the event pane is built.
        buyButton.R1( purchasedPackages.get(id)!=null );
        contents.G0(buyButton);
        
        final Image money=new Image( GameUtil.getAtlas("icon").o("icon_money") );
        money.q0(7f,20f);
        buyButton.G0(money);
        
        Label.LabelStyle style=null;
        // Korean uses style F for the cost text and other languages use style H; the jewel and
        // package cards follow the same rule.
        if ( SaveManager.getInstance().getLanguage().equals("ko") ) {
        	style=GameUtil.getSkinStyleF();
        } else style=GameUtil.getSkinStyleH();
        
        final Label costLabel=new Label(GameUtil.localize(item.L("buyData")),style);
        costLabel.i0(30f,20f, 130f,30f);
        costLabel.N0(1);
        buyButton.G0(costLabel);
        
        // 구입버튼 클릭감지 함수
        buyButton.o(new ChangeListener() {
        	public void b (final ChangeListener.ChangeEvent event, final Actor actor) {
        		final z1.g_2 clicked=(z1.g_2)actor;
        		final String pkgId=item.j;
        		// A bundle already in purchasedPackages only shows error.nobuy.
        		if ( purchasedPackages.get(pkgId)!=null ) {
        			final MessagePanel p2=Pools.obtain(MessagePanel.class);
        			p2.showMessage(GameUtil.getBundle().f("error.nobuy"));
        			K().Z(p2);
        			GameUtil.uiStage.f(p2);
        			return;
        		}
        		
        		MessagePanel p3;
        		String message;
        		// Without a connection the click shows error.connection; when connected but not
        		// signed in it starts signIn and ends, so the user must press again after signing
        		// in.
        		if ( GameUtil.serverClient.isConnected() ) {
        			if ( !GameUtil.serverClient.isSignedIn() ) {
        				GameUtil.serverClient.signIn();
        				return;
        			}
        			// Every bundle except package31 goes to the shared PackageShopDialog with an
        			// empty castle list.
        			if ( !pkgId.equals("package31") ) {
        				if ( heroPopup==null ) {
        					final Window.WindowStyle cfg2=new Window.WindowStyle();
        					cfg2.b=Assets.assetManager.A( Assets.titleFontPath, BitmapFont.class );
        					cfg2.d=GameUtil.getBlackOverlay();
        					heroPopup=new PackageShopDialog("", cfg2, ShopScreen.this, dialogs);
        				}
        				heroPopup.setPackage(pkgId, "");
        				heroPopup.Y1(K(), null);
        				heroPopup.i0(Assets.screenWidth / 2 - 350, Assets.screenHeight / 2 - 300, 700f, 600f);
        				return;
        			}
        			
        			// 성 업그레이드 패키지
        			if ( QuestManager.getInstance().getStat(3)>100 && tryUpgradeCastles() ) {
        				final MessagePopup waitDialog=GameUtil.getPurchaseDialog();
        				waitDialog.active=true;
        				waitDialog.listener=new MessagePopup.ResultListener() {
        					// MessagePopup answers a failed purchase with onConfirm and a completed one with onCancel.
        					@Override
        					public void onConfirm(final String result) {}
        					
        					@Override
        					public void onCancel(final String result) {
        						// Records the bundle with the current local millis and passes true
        						// to the button's R1, the same state createBundleCard gives bought
        						// bundles, so a second click is refused.
        						clicked.R1(true);
        						purchasedPackages.put(pkgId, ""+TimeUtils.millis());
        						// Each of the four hero and castle dialogs that is present is
        						// passed to dialogs.v by name.
        						if ( dialogs!=null ) {
        							if ( dialogs.j("heroBookDialog")!=null ) dialogs.v("heroBookDialog");
        							if ( dialogs!=null && dialogs.j("heroDetailDialog")!=null ) dialogs.v("heroDetailDialog");
        							if ( dialogs.j("heroDialog")!=null ) dialogs.v("heroDialog");
        							if ( dialogs.j("castleDialog")!=null ) dialogs.v("castleDialog");
        						}
        						// The castle ids from tryUpgradeCastles are shown in the package
        						// dialog; with an empty list no dialog opens.
        						if ( upgradedCastles.length()>0 ) {
        							if ( heroPopup==null ) {
        								final Window.WindowStyle cfg3=new Window.WindowStyle();
        								cfg3.b=Assets.assetManager.A( Assets.titleFontPath, BitmapFont.class );
        								cfg3.d=GameUtil.getBlackOverlay();
        								heroPopup=new PackageShopDialog("", cfg3, ShopScreen.this, dialogs);
        							}
        							heroPopup.setPackage(pkgId, upgradedCastles);
        							heroPopup.Y1(K(), null);
        							heroPopup.i0(Assets.screenWidth / 2 - 350, Assets.screenHeight / 2 - 300, 700f, 600f);
        						}
        					}
        				};
        				// The listener is attached and the wait dialog is shown before
        				// purchase("package31") is sent.
        				waitDialog.Y1(K(), null);
        				GameUtil.serverClient.purchase("package31");
        				return;
        			}
        			p3=Pools.obtain(MessagePanel.class);
        			message=GameUtil.getBundle().f("error.nobuy");
        		} else {
        			p3=Pools.obtain(MessagePanel.class);
        			message=GameUtil.getBundle().f("error.connection");
        		}
        		p3.showMessage(message);
        		K().Z(p3);
        		GameUtil.uiStage.f(p3);
        	}
        });
        return contents;
	}
	
	/**
	 * Each panel that was built and whose K() is non-null gets b0(); panels never built are
	 * skipped, so this can run on every tab change and on close.
	 */
	public void hidePopups() {
		if ( package2Panel!=null && package2Panel.K()!=null ) package2Panel.b0();
		if ( package20Panel!=null && package20Panel.K()!=null ) package20Panel.b0();
		if ( package24Panel!=null && package24Panel.K()!=null ) package24Panel.b0();
	}
	
	// jewel 카드 함수
	public Table createJewelCard( final JsonValue item ) {
		final String id=item.j;
		final Table contents=new Table();
		contents.G1(boardBackground);
		contents.A1();
		
		final Image iconBg=new Image( GameUtil.getAtlas("gui").o("ICON_colored_bg") );
		contents.f1( iconBg ).C(100f).m(100f).s(20f);
		
		final Image icon=new Image( GameUtil.getAtlas("icon").o(item.L("img")) );
		icon.q0(35f, 20f);
		contents.G0( icon );
		
		final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
		couponImage.i0(140f, 75f, 220f,34f);
		contents.G0( couponImage );
		
		final String title=GameUtil.getBundle().f("other.jewel")+" x "
				+String.format(Locale.KOREA, "%,d", item.F("name"));
		final Label titleLabel=new Label(title,GameUtil.getSkinStyleF());
		titleLabel.i0(140f, 75f, 240f,34f);
		titleLabel.N0(1);
		contents.G0( titleLabel );
		
		final Table descTable=new Table();
		descTable.i0(142.5f, 15f, 200f,60f);
		final Label jewelLabel=new Label(GameUtil.getBundle().f("other.jewel")+" "
				+String.format(Locale.KOREA, "%,d", item.F("des")),GameUtil.getSkinStyleF());
		jewelLabel.k0( Color.e );
		jewelLabel.N0(16);
		jewelLabel.Q0(0.95f);
		final Label plusLabel=new Label("+",GameUtil.getSkinStyleF());
		plusLabel.N0(1);
		final Label bonusLabel=new Label(GameUtil.getBundle().f("other.bonus")+" "
				+String.format(Locale.KOREA, "%,d", item.F("des2")),GameUtil.getSkinStyleF());
		bonusLabel.k0( Color.y );
		bonusLabel.N0(8);
		bonusLabel.Q0(0.95f);
		descTable.f1( jewelLabel ).C(90f);
		descTable.f1( plusLabel ).C(30f);
		descTable.f1( bonusLabel ).C(90f);
		contents.G0( descTable );
		
        final z1.g_2 buyButton=new z1.g_2(this.buttonStyle);
        buyButton.n0( "btn_"+id );
        buyButton.i0(385f,10f,160f,110f);
        contents.G0(buyButton);
        
		final Label buyLabel=new Label(GameUtil.getBundle().f("other.buy"),GameUtil.getSkinStyleB());
		buyLabel.q0(0f,65f);	        
		buyLabel.z0(160f);
		buyLabel.N0(1);
		buyButton.G0(buyLabel);
		
        final Image money=new Image( GameUtil.getAtlas("icon").o("icon_money") );
        money.q0(7f,23f);        
        buyButton.G0(money);
        
        Label.LabelStyle style=null;
        if ( SaveManager.getInstance().getLanguage().equals("ko") ) {
        	style=GameUtil.getSkinStyleF();
        } else style=GameUtil.getSkinStyleH();
        
        final Label costLabel=new Label(GameUtil.localize(item.L("buyData")),style);
        costLabel.i0(30f,23f, 130f,30f);        
        costLabel.N0(1);        
        buyButton.G0(costLabel);
        
        // 구입버튼 클릭감지 함수
        buyButton.o(new ChangeListener() {
        	public void b (final ChangeListener.ChangeEvent event, final Actor actor) {
        		final String jewelId=item.j;
        		if ( GameUtil.serverClient.isConnected() ) {
        			if ( GameUtil.serverClient.isSignedIn() ) {
        				final MessagePopup waitDialog=GameUtil.getPurchaseDialog();
        				waitDialog.active=true;
        				waitDialog.Y1(K(), null);
        				GameUtil.serverClient.purchase(jewelId);
        			} else {
        				GameUtil.serverClient.signIn();
        			}
        		} else {
        			final MessagePanel p2=Pools.obtain(MessagePanel.class);
        			p2.showMessage(GameUtil.getBundle().f("error.connection"));
        			K().Z(p2);
        			GameUtil.uiStage.f(p2);
        		}
        	}
        });
        return contents;
	}
	
	// package 카드 함수
	public Table createPackageCard(final JsonValue item) {
		final String id=item.j;
		final String buyType=item.L("buyType");
		
		// 카드 테이블 초기화
		final Table monsterTable=new Table();		
        monsterTable.G1(boardBackground);
        monsterTable.A1();
        
        // background 설정
        final Image iconBg=new Image( GameUtil.getAtlas("gui").o("ICON_colored_bg") );
        monsterTable.f1( iconBg ).C(100f).m(100f).s(20f);
        
		// box이미지
		final Image icon=new Image( GameUtil.getAtlas("icon").o(item.L("img")));
		// "SP" cards share one icon offset; the others get per-id offsets, with 35,20 as the
		// default.
		if ( buyType.equals("SP")) {
			icon.q0(25f, 20f);
		} else {
			if ( id.equals("package9") ) {
				icon.q0(35f, 28f);
			} else if ( id.equals("package23")) {
				icon.q0(30f, 25f);
			} else if ( id.equals("package28")) {
				icon.q0(40f, 30f);
			} else if ( id.equals("package12") ||id.equals("package13") || id.equals("package16")) {
				icon.q0(35f, 25f);
			} else if ( id.equals("package17") || id.equals("package18") ||id.equals("package19")) {
				icon.q0(35f, 30f);
			} else if ( id.equals("package21") ) {
				icon.q0(40f, 30f);            
			} else {
				icon.q0(35f, 20f);
			}    			
		}
		monsterTable.G0( icon );
		
		// 카드 이미지
		final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
		if ( id.equals("package9") ) {
			couponImage.i0(140f, 85f, 220f,34f);
		} else {        	
			couponImage.i0(140f, 75f, 220f,34f);
		}
		monsterTable.G0( couponImage );
		
		String boxName=item.L("name");
		boxName=GameUtil.getBundle().f(boxName);
		final Label boxNameLabel=new Label(boxName,GameUtil.getSkinStyleF());		
		if ( id.equals("package9") ) {
			boxNameLabel.i0(140f, 85f, 220f,34f);
		} else {
			boxNameLabel.i0(140f, 75f, 220f,34f);
		}
		boxNameLabel.N0(1);
		monsterTable.G0( boxNameLabel );

		final Table descTable=new Table();

		if ( id.equals("package9") ) {
			descTable.i0(150f, 20f, 200f,60f);
		} else {
			descTable.i0(150f, 15f, 200f,60f);            
		}        
		
		final String des2=item.L("des2");
		final String des2Trans=GameUtil.localize(des2);
		// Starts with localized des2 text; for package9, package17 and package23, u() replaces it
		// with the countdown or the expiry text.
		final Label timerLabel=new Label(des2Trans,GameUtil.getSkinStyleE());
		timerLabel.n0("desInfo_"+id);
		timerLabel.k0( Color.y );
		timerLabel.N0(1);		
		descTable.f1(timerLabel).C(200f).r(5f).w();

		if ( buyType.equals("SP")) {
			final TextButton titlePack2Button=new TextButton( GameUtil.getBundle().f("other.detail"), randomButtonStyle );
			titlePack2Button.n0(id);			
			descTable.f1(titlePack2Button).C(110f).m(30f);

			// 확률표 확인  버튼
			final ChangeListener pack2Listener=new ChangeListener() {
				// The listener branches on actor.getName(): package20 and package24 open their own
				// popups, and every other id goes to showPackage2Popup.
				public void b (final ChangeListener.ChangeEvent event,
						final Actor actor) {
					final String name=actor.getName();
					if ( name.equals("package20") ) {						
						showPackage20Popup(name);
					} else if ( name.equals("package24") ) {
						showPackage24Popup(name);
					} else {
						showPackage2Popup(name);
					}
				}
			};
			titlePack2Button.o(pack2Listener);								
		} else {
			String itemDes=item.L("des");
			// An empty des key stays empty and no description label is added.
			if ( itemDes.length()>0 ) itemDes=GameUtil.getBundle().f(itemDes);
			
			if ( itemDes.length()>0 ) {
				SaveManager.getInstance().getLanguage();
				Label.LabelStyle descStyle;
				// Style E is used for package9 and package22 in every language, and also for
				// package4, package17, package18 and package19 outside Korean; everything else
				// gets style F.
				if ( (!SaveManager.getInstance().getLanguage().equals("ko")  &&
						(id.equals("package9") ||
							id.equals("package4") || 
							id.equals("package17") || 
							id.equals("package18") || 
							id.equals("package19") || 
							id.equals("package22")))
						|| id.equals("package9") || id.equals("package22") ) descStyle=GameUtil.getSkinStyleE();
				else descStyle=GameUtil.getSkinStyleF();
				
				final Label descLabel=new Label(itemDes,descStyle);
				descLabel.k0( Color.e );
				descLabel.N0(1);        
				descLabel.Q0(0.97f);
				descTable.f1( descLabel ).C(100f);   
			}   
		}
		monsterTable.G0(descTable);
        
        final z1.g_2 buyButton=new z1.g_2(this.buttonStyle);
        buyButton.n0( "btn_"+id );
        buyButton.i0(385f,10f,160f,110f);
        monsterTable.G0(buyButton);
        
        final char rewardType=item.z("rewardType");
        // 'A' reward packages get R1(false) even when bought; the others get R1(true) once their
        // id is in purchasedPackages.
        if ( rewardType=='A' ) {		
			buyButton.R1(false);
        } else {
        	if ( purchasedPackages.get(id)==null ) buyButton.R1(false);
        	else buyButton.R1(true);
        }
        
		final Label buyLabel=new Label(GameUtil.getBundle().f("other.buy"),GameUtil.getSkinStyleB());
		buyLabel.q0(0f,65f);	        
		buyLabel.z0(160f);
		buyLabel.N0(1);
		buyButton.G0(buyLabel);
        
        final Image jewel=new Image( GameUtil.getAtlas("icon").o("icon_money") );
        jewel.q0(7f,23f);        
        buyButton.G0(jewel);
        
        Label.LabelStyle style=null;
        if ( SaveManager.getInstance().getLanguage().equals("ko") ) {
        	style=GameUtil.getSkinStyleF();
        } else style=GameUtil.getSkinStyleH();
        
        final Label costLabel=new Label(GameUtil.localize(item.L("buyData")),style);
        costLabel.i0(30f,23f, 130f,30f);        
        costLabel.N0(1);        
        buyButton.G0(costLabel);
        
        // 구입버튼 클릭감지 함수       
        buyButton.o(new PackageButtonListener(this,rewardType,id) );
                
        return monsterTable;
	}	      

	 /**
	  * Sets currentTime to the server time in firstLoginTime, moved forward by the local millis
	  * elapsed since lastLoginTime. Example: firstLoginTime 1,000,000 and lastLoginTime 500,000
	  * with TimeUtils.millis() now at 503,000 gives 1,003,000. A result of 0 or less is left
	  * unchanged, which keeps u() idle. The cipher exceptions go to the caller, which in Y1 prints
	  * them.
	  */
	 public void loadServerTime() throws BadPaddingException, IllegalBlockSizeException {
		 final long serverTime=Long.parseLong( CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime ) );
		 // 현재 서버 시간 설정
		 currentTime=Long.parseLong( CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime ) );		 
		 if (currentTime>0) {
			 currentTime+=TimeUtils.millis()-serverTime;
		 }
		 
		 lastTickTime=0;
	 }

	@Override
	public void u(Batch batch, float delta) {
		super.u(batch, delta);
		
		if ( GameUtil.pendingTag!=null ) {
			try {
				final String itemId=GameUtil.pendingTag;
				GameUtil.pendingTag=null;

				// A non-empty id shows the hero in the summon dialog with 300 and refreshes it in
				// the hero book; an empty id is only cleared.
				if ( !itemId.equals("") ) {
					GameUtil.notifyEnabled=true;
					if (dialogs!=null) {
						final JsonValue item=SaveManager.getInstance().getHeroData(itemId);
						final RewardBoxPanel box=GameUtil.getItemSummonDialog(dialogs);
						box.setHero(item, 300, "");
	    				box.Y1( K(), null);
	    				box.i0(Assets.screenWidth / 2 - 300, 0, 600f, 700f);            					
					}
					
					final HeroBookScreen heroBook=(HeroBookScreen)dialogs.j("heroBookDialog");
					if ( heroBook!=null ) heroBook.refreshHero(itemId);   			
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// Countdowns wait until Y1 has found a stored time and a clock has been seeded, and stop
		// once all three times are 0.
		if ( !this.timersActive || currentTime<=0) return;
		if ( this.package9EndTime<=0 && this.package17EndTime<=0 && this.package23EndTime<=0 ) return;
		
		// Each tick adds exactly 1000 ms however long the gap was, so after a long pause
		// currentTime falls behind the server clock until loadServerTime reseeds it.
		if ( System.currentTimeMillis() - this.lastTickTime > TimeUnit.SECONDS.toMillis( 1) ) {
			this.lastTickTime=System.currentTimeMillis();
			currentTime+=1000;

			// Package9 처리
			if ( package9EndTime>0 ) {				
				// Elapsed whole seconds since the stored time; 1,000,000 ms elapsed gives 1000.
				final long passedSeconds=(currentTime-package9EndTime)/1000;
					
				// package9 유효기간 (15day = 1,296,000sec)
				if ( passedSeconds>1296000L) {
					package9EndTime=0;
					try {
						final String des=GameUtil.localize("shop.package9.des1");
						package9TimerLabel.T0(des);						
						SaveManager.getInstance().clearPackage9();
						
						// Passing false to R1 and removing the id returns the card to the state
						// createPackageCard gives a package that was never bought.
						final z1.g_2 btn=(z1.g_2)packageScroll.Q0("btn_package9");
						if ( btn!=null ) {
							btn.R1(false);
							purchasedPackages.remove("package9");
						}
					} catch (Exception e) { e.printStackTrace(); }
				} else if (packageScroll.W()) {
					// Package9 처리 (시간 표시 처리 함수)
					long remainSeconds=1296000L-passedSeconds;					
					// Under a day, the remainder shows as zero-padded HH:MM:SS: 3725 s gives 1 h
					// with 125 s left, then 2 min and 5 s, so "01:02:05". From a day up it shows
					// whole days, e.g. 200,000 / 86,400 = 2.
					if ( remainSeconds<24*60*60 ) {
						long hours = remainSeconds / 3600;
						remainSeconds%=3600;
						long minutes=remainSeconds/60;
						remainSeconds%=60;
						long seconds=remainSeconds;						
						final String hoursString=Long.toString( hours );
						final String minutesString=Long.toString( minutes );
						final String secondsString=Long.toString( seconds );			         
						String des=(hours < 10 ?  ( "0" + hours ) : hoursString) + ":" + (minutes < 10 ?  ( "0" + minutes) : minutesString) + ":" + (seconds < 10 ? ("0" + seconds ) : secondsString);						
						if ( package9TimerLabel!=null )	package9TimerLabel.T0( GameUtil.getBundle().e(("shop.package9.des3"), des) );
					} else {
						final long daysRemaining=remainSeconds/(24*60*60);
						if ( package9TimerLabel!=null )	package9TimerLabel.T0(GameUtil.getBundle().e(("shop.package9.des3"), daysRemaining+GameUtil.localize("other.day")));
					}			
				}
			}
			
			// Package17 처리
			if ( package17EndTime>0 ) {				
				// Same steps as package9, but against shortBundleDuration (259,200 s); the
				// countdown text uses the shop.package9.des3 pattern too.
				final long passedSeconds=(currentTime-package17EndTime)/1000;				

					if ( passedSeconds>shortBundleDuration) {
					package17EndTime=0;
					try {
						final String des=GameUtil.localize("shop.package17.des2");
						if ( package17TimerLabel!=null ) package17TimerLabel.T0( des );						
						
						SaveManager.getInstance().clearPackage("package17");
						
						final z1.g_2 btn=(z1.g_2)packageScroll.Q0("btn_package17");
						if ( btn!=null ) {
							btn.R1(false);
							purchasedPackages.remove( "package17" );
						}			
					} catch (Exception e) { e.printStackTrace(); }
				} else if (packageScroll.W()) {
					// hero package 처리 (시간 표시 처리 함수)
					long remainSeconds=shortBundleDuration-passedSeconds;
					String des;
					
					if ( remainSeconds<24*60*60 ) {
						long hours = remainSeconds / 3600;
						remainSeconds%=3600;
						long minutes=remainSeconds/60;
						remainSeconds%=60;
						long seconds=remainSeconds;		
						final String hoursString=Long.toString( hours );
						final String minutesString=Long.toString( minutes );
						final String secondsString=Long.toString( seconds );			         
						des=(hours < 10 ?  ( "0" + hours ) : hoursString) + ":" + (minutes < 10 ?  ( "0" + minutes) : minutesString) + ":" + (seconds < 10 ? ("0" + seconds ) : secondsString);						
						if ( package17TimerLabel!=null )	package17TimerLabel.T0( GameUtil.getBundle().e(("shop.package9.des3"), des));						
					} else {
						final long daysRemaining=remainSeconds/(24*60*60);
						des=daysRemaining+GameUtil.localize("other.day");
						if ( package17TimerLabel!=null )	package17TimerLabel.T0(GameUtil.getBundle().e(("shop.package9.des3"), des));							
					}
				}			
			}
			
			// Package23 처리
			if ( package23EndTime>0 ) {				
				// Same steps again for package23, against longBundleDuration, with expiry text
				// from shop.package23.des1.
				final long passedSeconds=(currentTime-package23EndTime)/1000;				

					if ( passedSeconds>longBundleDuration ) {
					package23EndTime=0;
					try {
						final String des=GameUtil.localize("shop.package23.des1");
						if ( package23TimerLabel!=null ) package23TimerLabel.T0( des );						
						
						SaveManager.getInstance().clearPackage("package23");				
						
						final z1.g_2 btn=(z1.g_2)packageScroll.Q0("btn_package23");
						if ( btn!=null ) {
							btn.R1(false);
							purchasedPackages.remove( "package23" );
						}								
					} catch (Exception e) { e.printStackTrace(); }
				} else if (packageScroll.W()) {
					// hero package 처리 (시간 표시 처리 함수)
					long remainSeconds=longBundleDuration-passedSeconds;					
					if ( remainSeconds<24*60*60 ) {
						long hours = remainSeconds / 3600;
						remainSeconds%=3600;
						long minutes=remainSeconds/60;
						remainSeconds%=60;
						long seconds=remainSeconds;		
						final String hoursString=Long.toString( hours );
						final String minutesString=Long.toString( minutes );
						final String secondsString=Long.toString( seconds );			         
						final String des=(hours < 10 ?  ( "0" + hours ) : hoursString) + ":" + (minutes < 10 ?  ( "0" + minutes) : minutesString) + ":" + (seconds < 10 ? ("0" + seconds ) : secondsString);						
						if ( package23TimerLabel!=null )	package23TimerLabel.T0( GameUtil.getBundle().e( ("shop.package9.des3"),des));						
					} else {
						final long daysRemaining=remainSeconds/(24*60*60);
						final String des=daysRemaining+GameUtil.localize("other.day");
						if ( package23TimerLabel!=null )	package23TimerLabel.T0(GameUtil.getBundle().e( ("shop.package9.des3"),des));						
					}
				}			
			}
		}
	}
	
	/**
	 * Passes null to V1 on the shared package dialog if it exists and then drops it, so the next
	 * bundle click or package31 result builds a fresh one.
	 */
	public void closeHeroPopup() {
		if (heroPopup!=null) heroPopup.V1(null);
		heroPopup=null;
	}
	
	/**
	 * Builds the package20 preview panel on the first call and only attaches it to T1() again on
	 * later calls; name is not used. It shows ten hero panels marked "X 70", a gold and jewel
	 * bonus row, and a confirm button that calls b0 on the panel.
	 */
	public void showPackage20Popup(final String name) {
		
		if ( package20Panel==null ) {			
			package20Panel=new Table().D1(55f);
			package20Panel.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_wood2"))));
			package20Panel.i0(15f, 150f, 570f,390f);			
			
			final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
			couponImage.i0(175, 330,220,34f);
			package20Panel.G0( couponImage );
			
			final Label titleLabel=new Label(GameUtil.localize("shop.package20"),GameUtil.getSkinStyleF());
			titleLabel.i0(175, 330,220,34f);
			titleLabel.N0(1);
			package20Panel.G0( titleLabel );
							
			final String[] heros={"darkMage","fireMage","swordsman","buffMage","warlord","knight","magic2","ballista","tesla1","pet1"};
			final Table heroTable=new Table();
			heroTable.i0(5f,130f,570f,200f);
			for (int i=0;i<10;i++) {
				// (char)65 is 'A' and (char)66 is 'B', so each panel's background is heroPanelA or
				// heroPanelB; the ids listed in the condition get B.
				int id=65;
				if ( heros[i].equals("darkMage") ||  heros[i].equals("fireMage") || 
						heros[i].equals("swordsman") || heros[i].equals("buffMage") || 
							heros[i].equals("warlord") || heros[i].equals("warlord") || 
								heros[i].equals("tesla1") ) {
					id=66;
				}
				
				final Table item=new Table();
				item.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("heroPanel"+(char)id))));
				heroTable.f1(item).C(80f).m(80f).t(10f);
				// F1 is called once, after the fifth of the ten panels.
				if ( i==4 ) heroTable.F1();
				
				final Image heroImage=new Image(GameUtil.getAtlas("icon").o("panel_"+heros[i]));
				heroImage.i0(5f,5f,70f,70f);
				item.G0(heroImage);

				final Label countLabel=new Label("X 70",GameUtil.getSkinStyleC());
				countLabel.i0(0,0,70f,20f);
				countLabel.N0(1);
				item.G0( countLabel );				
			}
			package20Panel.G0( heroTable );
			
			final TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
	        buttonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")) );
	        buttonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")) );
	        buttonStyle.p=Assets.defaultFont;
			
			final TextButton confirmButton=new TextButton(GameUtil.getBundle().f("other.confirm"),buttonStyle);
			confirmButton.i0(445f, 20f,100f,50f);
			package20Panel.G0( confirmButton );
			confirmButton.o(new ChangeListener() {
				public void b (final ChangeListener.ChangeEvent event,
						final Actor actor) {
					package20Panel.b0();	
				}				
			});
			
			final Actor iconSmall=new Image(GameUtil.getAtlas("icon").o("boxGold"));
			final Actor iconJewel=new Image(GameUtil.getAtlas("icon").o("shopJewel3"));
			final Actor iconPlus=new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
			
			final Label bonusGoldLabel=new Label("50,000,000",GameUtil.getSkinStyleH());
			final Label bonusJewelLabel=new Label("10,000",GameUtil.getSkinStyleH());
			
			final Table iconTable=new Table();
			iconTable.i0(5f, 25f, 570f,100f);
			iconTable.f1(iconSmall).t(15f);
			iconTable.f1( iconPlus ).t(15f);
			iconTable.f1( iconJewel );
			iconTable.F1();			
			iconTable.f1( bonusGoldLabel ).t(15f).u(10f);
			iconTable.e1();
			iconTable.f1( bonusJewelLabel).u(10f);
			package20Panel.G0(iconTable);				
		}
		
		T1().G0(package20Panel);
	}
	
	/**
	 * Same layout and caching as showPackage20Popup, with a different hero list, "X 210" counts
	 * and the bonuses 150,000,000 gold and 30,000 jewel.
	 */
	public void showPackage24Popup(final String name) {
		if ( package24Panel==null ) {			
			package24Panel=new Table().D1(55f);
			package24Panel.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_wood2"))));
			package24Panel.i0(15f, 150f, 570f,390f);			
			
			final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
			couponImage.i0(175, 330,220,34f);
			package24Panel.G0( couponImage );
			
			final Label titleLabel=new Label(GameUtil.localize("shop.package24"),GameUtil.getSkinStyleF());
			titleLabel.i0(175, 330,220,34f);
			titleLabel.N0(1);
			package24Panel.G0( titleLabel );
							
			final String[] heros={"darkMage","fireMage","swordsman","buffMage","warlord","knight","magic1","magma","tesla3","pet1"};
			final Table heroTable=new Table();
			heroTable.i0(5f,130f,570f,200f);
			for (int i=0;i<10;i++) {
				int id=65;
				if ( heros[i].equals("magma") || 
						heros[i].equals("darkMage") ||  heros[i].equals("fireMage") || 
						heros[i].equals("swordsman") || heros[i].equals("buffMage") || 
							heros[i].equals("warlord") || heros[i].equals("warlord") || 
								heros[i].equals("magic1") ||
								heros[i].equals("tesla1") || heros[i].equals("tesla3")) {
					id=66;
				}
				
				final Table item=new Table();
				item.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("heroPanel"+(char)id))));
				heroTable.f1(item).C(80f).m(80f).t(10f);
				if ( i==4 ) heroTable.F1();
				
				final Image heroImage=new Image(GameUtil.getAtlas("icon").o("panel_"+heros[i]));
				heroImage.i0(5f,5f,70f,70f);
				item.G0(heroImage);

				final Label countLabel=new Label("X 210",GameUtil.getSkinStyleC());
				countLabel.i0(0,0,70f,20f);
				countLabel.N0(1);
				item.G0( countLabel );				
			}
			package24Panel.G0( heroTable );
			
			final TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
	        buttonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")) );
	        buttonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")) );
	        buttonStyle.p=Assets.defaultFont;
			
			final TextButton confirmButton=new TextButton(GameUtil.getBundle().f("other.confirm"),buttonStyle);
			confirmButton.i0(445f, 20f,100f,50f);
			package24Panel.G0( confirmButton );
			confirmButton.o(new ChangeListener() {
				public void b (final ChangeListener.ChangeEvent event,
						final Actor actor) {
					package24Panel.b0();	
				}				
			});
			
			final Actor iconSmall=new Image(GameUtil.getAtlas("icon").o("boxGold"));
			final Actor iconJewel=new Image(GameUtil.getAtlas("icon").o("shopJewel4"));
			final Actor iconPlus=new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
			
			final Label bonusGoldLabel=new Label("150,000,000",GameUtil.getSkinStyleH());
			final Label bonusJewelLabel=new Label("30,000",GameUtil.getSkinStyleH());
			
			final Table iconTable=new Table();
			iconTable.i0(5f, 25f, 570f,100f);
			iconTable.f1(iconSmall).t(15f);
			iconTable.f1( iconPlus ).t(15f);
			iconTable.f1( iconJewel );
			iconTable.F1();			
			iconTable.f1( bonusGoldLabel ).t(15f).u(10f);
			iconTable.e1();
			iconTable.f1( bonusJewelLabel).u(10f);
			package24Panel.G0(iconTable);				
		}
		
		T1().G0(package24Panel);
	}
	
	/**
	 * Builds the shared panel once and then fills its amounts and title for package2, package3 or
	 * package14 on each call. Any other name keeps the text from the previous call, or empty
	 * labels on the first call. The amounts scale together: package3 is three times package2 and
	 * package14 five times.
	 */
	public void showPackage2Popup(final String name) {
		if (package2Panel==null) {
			package2Panel=new Table().D1(50f).j1();
			package2Panel.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_wood2"))));
			package2Panel.i0(15f, 150f, 570f,410f);			
			
			final Image couponImage=new Image( GameUtil.getAtlas("gui").o("Coupon_window"));
			couponImage.i0(175, 340,220,34f);
			package2Panel.G0( couponImage );
			
			package2Title=new Label("",GameUtil.getSkinStyleF());
			package2Title.i0(175, 340,220,34f);
			package2Title.N0(1);			
			package2Panel.G0( package2Title );
			
			final Actor iconSmall=new Image(GameUtil.getAtlas("icon").o("boxGold"));
			final Actor iconJewel=new Image(GameUtil.getAtlas("icon").o("shopJewel3"));
			final Actor iconPackage=new Image(GameUtil.getAtlas("icon").o("package1"));
			final Actor iconTrophy=new Image(GameUtil.getAtlas("icon").o("TrophyIcons1"));
			final Actor iconStone=new Image(GameUtil.getAtlas("icon").o("occupyStone"));
			
			final Actor iconPlus=new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
			final Actor iconPlus2=new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
			final Actor iconPlus3=new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));

			package2Panel.f1(iconSmall).t(15f);
			package2Panel.f1( iconPlus ).t(15f);
			package2Panel.f1( iconJewel).t(15f);
			package2Panel.f1( iconPlus2).t(15f);
			package2Panel.f1( iconPackage).t(15f);			
			package2Panel.F1();

			// Kept in fields because later calls rewrite their text without rebuilding the panel.
			goldAmount=new Label("",GameUtil.getSkinStyleH());			
			jewelAmount=new Label("",GameUtil.getSkinStyleH());			
			rewardAmount=new Label("",GameUtil.getSkinStyleH());
			stoneAmount=new Label("",GameUtil.getSkinStyleH());
			extraAmount=new Label("",GameUtil.getSkinStyleH());
			
			package2Panel.f1( goldAmount ).u(10f);
			package2Panel.e1();
			package2Panel.f1( jewelAmount ).u(10f);
			package2Panel.e1();
			package2Panel.f1( rewardAmount ).u(10f);
			package2Panel.F1();						
						
			package2Panel.e1();
			package2Panel.f1( iconTrophy ).u(10f);
			package2Panel.f1( iconPlus3 ).u(10f);
			package2Panel.f1( iconStone ).C(40f).m(40f).b().u(10f);
			package2Panel.e1();
			package2Panel.F1();

			package2Panel.e1();
			package2Panel.f1( stoneAmount ).u(10f);
			package2Panel.e1();
			package2Panel.f1( extraAmount ).u(10f);
			package2Panel.e1();
			package2Panel.F1();
			
			final TextButton.TextButtonStyle buttonStyle=new TextButton.TextButtonStyle();
	        buttonStyle.a=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")) );
	        buttonStyle.b=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")) );
	        buttonStyle.p=Assets.defaultFont;
			final TextButton confirmButton=new TextButton(GameUtil.getBundle().f("other.confirm"),buttonStyle);
			package2Panel.f1( confirmButton ).C(100f).m(50f).e(5).b().u(20f).s(27f);
			confirmButton.o(new ChangeListener() {
				public void b (final ChangeListener.ChangeEvent event,
						final Actor actor) {
					package2Panel.b0();	
				}				
			});			
		}
		
		if ( name.equals("package2") ) {
			goldAmount.T0(( "50,000,000"));
			jewelAmount.T0(("10,000"));		
			rewardAmount.T0(("10,000"));			
			stoneAmount.T0(("10,000"));			
			extraAmount.T0(("10,000"));
			package2Title.T0( GameUtil.getBundle().f("shop.package2") );
		} else if ( name.equals("package3") ) {
			goldAmount.T0(("150,000,000"));
			jewelAmount.T0(("30,000"));		
			rewardAmount.T0(("30,000"));			
			stoneAmount.T0(("30,000"));			
			extraAmount.T0(("30,000"));
			package2Title.T0( GameUtil.getBundle().f("shop.package3") );
		} else if ( name.equals("package14") ) {			
			goldAmount.T0(("250,000,000"));
			jewelAmount.T0(("50,000"));		
			rewardAmount.T0(("50,000"));			
			stoneAmount.T0(("50,000"));			
			extraAmount.T0(("50,000"));
			package2Title.T0( GameUtil.getBundle().f("shop.package14") );
		}						
		
		// Attaching happens on every call, after the text is set, including calls that reuse the
		// existing panel.
		T1().G0(this.package2Panel);
	}	
}
