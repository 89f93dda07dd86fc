/*
 * Builds a modal continue dialog with Play and Quit buttons and, in mode 'D', a third button that
 * opens a full-screen WaveDialog on the parent stage. The constructor lays out every actor once.
 * The char mode picks the message text, is passed on to MainScreen on Quit, and decides whether
 * the third button exists. Play and the third button both clear GameUtil.pauseFlag. setDataSource
 * must be called before the third button's first click, because that click builds the WaveDialog
 * with whatever dataSource holds at that moment.
 */
package app.reward;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.MonsterSpawner;
import app.stage.MainScreen;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

public class ContinueDialog extends ChatWindowBase {

    Game screens;
    /**
     * Stage the WaveDialog is added to when the mode 'D' button is clicked.
     */
    Stage parentStage;

    /**
     * Built on the first click of the mode 'D' button and reused on later clicks, so it keeps the
     * data source it was built with even if setDataSource is called again.
     */
    public WaveDialog cachedPopup = null;
    MonsterSpawner dataSource = null;

    public ContinueDialog(String tag, WindowStyle config, Game screens, Stage stage, char mode) {
        super(tag, config);

        this.screens = screens;
        this.parentStage = stage;
        setModal(true);
        setShowCloseButton(false);
        setAutoDismiss(false);

        // background panel
        Color overlay = GameUtil.createGrayColor();
        Table root = new Table();
        TextureAtlas gui = GameUtil.getAtlas("gui");
        root.setBackground(new TextureRegionDrawable(new TextureRegion(gui.findRegion("UI_BOARD"))));
        // The board sits 50 px up in the dialog's root group, which leaves room below it for the
        // mode 'D' button at y 0.
        root.setBounds(0f, 50f, 460f, 300f);

        Actor bg = new Image(gui.findRegion("continue"));
        bg.setPosition(150f, 205f);
        root.addActor(bg);

        // pick the message depending on mode
        String msg = GameUtil.getBundle().get("confirm.msg12");
        // Only mode 'I' swaps in the second message; every other mode keeps confirm.msg12.
        if (mode == 'I') {
            msg = GameUtil.getBundle().get("confirm.msg13");
        }

        // common message label
        Label lab = new Label(msg, GameUtil.getSkinStyleE());
        lab.setBounds(0f, 145f, 460f, 30f);
        lab.setAlignment(Align.center);
        root.addActor(lab);

        getRootGroup().addActor(root);

        Actor roof = new Image(gui.findRegion("dotted_line"));
        roof.setBounds(70f, 110f, 320f, 10f);
        root.addActor(roof);

        // Play / Quit buttons
        ButtonStyle bPlay = new ButtonStyle();
        bPlay.up   = new TextureRegionDrawable(new TextureRegion(gui.findRegion("TextBTN_Play")));
        bPlay.down = new TextureRegionDrawable(new TextureRegion(gui.findRegion("TextBTN_Play_Pressed")));
        Actor play = new Button(bPlay);
        play.addListener(new ClickListener() {
            public void clicked(InputEvent ev, float x, float y) {
                hide(null);
                GameUtil.pauseFlag = false;
            }
        });

        ButtonStyle bQuit = new ButtonStyle();
        bQuit.up   = new TextureRegionDrawable(new TextureRegion(gui.findRegion("TextBTN_Quit")));
        bQuit.down = new TextureRegionDrawable(new TextureRegion(gui.findRegion("TextBTN_Quit_Pressed")));
        Actor quit = new Button(bQuit);
        quit.addListener(new ClickListener() {
            public void clicked(InputEvent ev, float x, float y) {
            	// Records the current time in GameUtil.lastExpGain, then leaves for a new
            	// MainScreen that receives the same mode.
            	GameUtil.lastExpGain = TimeUtils.millis();
                screens.setScreen(new MainScreen(screens,mode));
            }
        });

        Table row = new Table();
        row.setBounds(0f, 35f, 460f, 60f);
        // Both buttons are 140 by 60 in one table row; the top padding applies only to Play's
        // cell.
        row.add(play).width(140f).height(60f).padTop(15f);
        row.add(quit).width(140f).height(60f);
        root.addActor(row);

        // extra button, only in mode 'D'
        TextButton.TextButtonStyle tbs = new TextButton.TextButtonStyle();
        tbs.up   = new TextureRegionDrawable(new TextureRegion(gui.findRegion("textBtn")));
        tbs.down = new TextureRegionDrawable(new TextureRegion(gui.findRegion("textBtn_down")));
        tbs.font = Assets.font;
        if ( mode=='D' ) {
            Button bt = new TextButton(GameUtil.localize("label.t024"), tbs);
            // An x of 165 plus half the 130 width gives 230, which is the middle of the 460-wide
            // board.
            bt.setBounds(165, 0, 130, 50);
            getRootGroup().addActor(bt);
            bt.addListener(new ChangeListener() {
                public void changed(ChangeEvent event, Actor actor) {
                	GameUtil.pauseFlag=false;
                    // The WaveDialog is created lazily and covers the whole screen with a solid
                    // black background.
                    if (cachedPopup == null) {
                        WindowStyle config1 = new WindowStyle();
                        config1.titleFont = Assets.font;
                        cachedPopup = new WaveDialog("", config1, dataSource);
                        cachedPopup.setBounds(0, 0, Assets.screenWidth, Assets.screenHeight);
                        cachedPopup.setBackground(GameUtil.buildSolidTexture(Assets.screenWidth, Assets.screenHeight,
                                                            new Color(0f, 0f, 0f, 1f)));
                    }
                    // onOpen runs before the popup is added to the parent stage, and this dialog
                    // hides only after that.
                    cachedPopup.onOpen();
                    parentStage.addActor(cachedPopup);
                    hide(null);
                }
            });
        }
    }

    /**
     * Only affects a WaveDialog that has not been built yet; see cachedPopup.
     */
    public void setDataSource(MonsterSpawner g) {
        this.dataSource = g;
    }
}
