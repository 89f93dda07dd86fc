/*
 * Shows a modal reward card for one hero. The card has a graded frame with the hero's portrait, a
 * rotating glow, a ribbon title, the hero's name, an optional status number, a "+amount" label, a
 * row of star icons and a confirm button that hides the dialog. The constructor builds every
 * widget once inside a fixed 280-by-360 panel, and setHero or showHeroOutcome only swap textures
 * and texts, so one instance can be shown again. show plays a click sound and scales the dialog in
 * from 0.6 to full size, while draw turns the glow a little on every frame.
 */
package app.reward;

import uiutils.ClickListener;
import uiutils.TextureDrawable;
import graphics.Color;
import graphics2d.SpriteBatch;
import graphics2d.TextureRegion;
import app.monster2.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import app.game.Assets;
import app.game.GameUtil;
import scene.Actor;
import scene.Event;
import scene.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import actions.ScaleToAction;
import widgets.Button2;
import widgets.Group;
import widgets.Image;
import widgets.Label;
import widgets.Table;
import widgets.ScreenHost;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class HeroDialog2 extends ChatWindowBase {
    /**
     * Glow rotation in degrees. draw subtracts 0.5 from it on every frame and nothing resets it,
     * so the speed of the spin depends on the frame rate.
     */
    float glowOffset;
    Table panel;
    Image heroFrame;
    Image glow;
    Label titleLabel;
    Image heroIcon;
    Label nameLabel;
    Label statusLabel;
    Label amountLabel;
    Table starRow;

    public HeroDialog2(String title, ScreenHost.DialogConfig config) {
        super(title, config);
        this.glowOffset = 0.0f;
        this.setModal(true);
        this.setMovable(false);
        this.setResizable(false);
        this.panel = new Table();
        this.starRow = new Table();

        // heroFrame and heroIcon share the same 150x150 box at (65,100). Children draw in the
        // order they are added, so the frame is below the glow and the portrait is above both.
        this.heroFrame = new Image();
        this.heroFrame.setWidth(150.0f);
        this.heroFrame.setHeight(150.0f);
        this.heroFrame.setPosition(65.0f, 100.0f);
        this.panel.addActor(this.heroFrame);

        this.glow = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
        this.glow.setWidth(300.0f);
        this.glow.setHeight(300.0f);
        this.glow.setOrigin(1);
        this.glow.setAlign(1);
        this.glow.setPosition(-10.0f, 10.0f);
        this.panel.addActor(this.glow);

        Image ribbonImage = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
        ribbonImage.setBounds(40.0f, 280.0f, 200.0f, 45.0f);
        ribbonImage.setAlign(1);
        this.panel.addActor(ribbonImage);

        // The ribbon spans x 40..240 and the title spans 0..280, so both are centred on x=140 and
        // the centred title text sits in the middle of the ribbon.
        this.titleLabel = new Label("", GameUtil.getSkinStyleG());
        this.titleLabel.setBounds(0.0f, 280.0f, 280.0f, 45.0f);
        this.titleLabel.setAlignment(1);
        this.panel.addActor(this.titleLabel);

        this.heroIcon = new Image();
        this.heroIcon.setWidth(150.0f);
        this.heroIcon.setHeight(150.0f);
        this.heroIcon.setPosition(65.0f, 100.0f);
        this.panel.addActor(this.heroIcon);

        this.nameLabel = new Label("", GameUtil.getSkinStyleF());
        this.nameLabel.setWidth(280.0f);
        this.nameLabel.setAlignment(1);
        this.nameLabel.setPosition(0.0f, 264.0f);
        this.nameLabel.setColor(Color.TITLE_COLOR);
        this.panel.addActor(this.nameLabel);

        this.statusLabel = new Label("", GameUtil.getSkinStyleA());
        this.statusLabel.setWidth(280.0f);
        this.statusLabel.setAlignment(1);
        this.statusLabel.setPosition(0.0f, 115.0f);
        this.panel.addActor(this.statusLabel);

        // Narrow 30-wide label that shows "+" followed by the power value from showHeroOutcome.
        this.amountLabel = new Label("", GameUtil.getSkinStyleC());
        this.amountLabel.setPosition(172.0f, 230.0f);
        this.amountLabel.setWidth(30.0f);
        this.amountLabel.setAlignment(1);
        this.amountLabel.setColor(Color.SUBTITLE_COLOR);
        this.panel.addActor(this.amountLabel);

        // Holds the star icons, which showHeroOutcome clears and rebuilds on each call.
        this.starRow.setWidth(280.0f);
        this.starRow.setHeight(35.0f);
        this.starRow.align(1);
        this.starRow.setPosition(0.0f, 70.0f);
        this.panel.addActor(this.starRow);

        Button2.ButtonStyle style = new Button2.ButtonStyle();
        style.font = Assets.font;
        style.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        style.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        Button2 closeBtn = new Button2(GameUtil.getBundle().get("other.confirm"), style);
        closeBtn.setBounds(80.0f, 20.0f, 120.0f, 45.0f);
        this.panel.addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void onClick(ClickListener.ClickEvent event, Actor actor) {
                // Hides with a null action and does not pass the hide animation of the show
                // sequence.
                HeroDialog2.this.hide(null);
            }
        });

        // Only the panel goes into the content table. Every widget inside it is placed with
        // absolute setPosition and setBounds values rather than table cells.
        this.getContentTable().add(this.panel).width(280.0f).height(360.0f);
        this.setOrigin(1);
    }

    @Override
    public void hide(Action stage) {
        super.hide(stage);
    }

    @Override
    public Dialog show(com.badlogic.gdx.scenes.scene2d.Stage event, Action stage) {
        SoundManager.getInstance().playSoundDirect("click3");
        this.setScale(0.6f);
        // Transform must be on for the scale set above to apply when the children are drawn;
        // without it the scale-in would have no visible effect.
        this.setTransform(true);
        ScaleToAction scaleAction = (ScaleToAction) Actions.action(ScaleToAction.class);
        scaleAction.setDuration(0.3f);
        scaleAction.setScale(1.0f);
        scaleAction.setInterpolation(Interpolation.smooth);
        // The sequence waits 0.5 s and then grows the dialog from 0.6 to 1.0 over 0.3 s with
        // smooth interpolation.
        return super.show(event, Actions.sequence(Actions.delay(0.5f), scaleAction));
    }

    /**
     * Fills the card for the prestige view. It hides the status line and sets the title from the
     * other.prestige key. The grade char picks the frame region, so grade 'B' gives "heroPanelB".
     * The id picks the portrait region "panel_<id>" and the name key "hero.<id>". amountLabel and
     * starRow are left untouched, so they keep whatever an earlier showHeroOutcome call set.
     */
    public void setHero(String heroId, char grade) {
        this.statusLabel.setVisible(false);
        this.titleLabel.setText(GameUtil.getBundle().get("other.prestige"));
        this.heroFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + grade)));
        this.heroIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("panel_" + heroId)));
        this.nameLabel.setText(GameUtil.getBundle().get("hero." + heroId));
    }

    /**
     * Picks the title key by mode: 'C' gives other.heroBuy, 'R' other.reinforceEvolve, 'Q'
     * other.heroReward and any other char other.heroEvolve. The frame region comes from iconGrade.
     * amountLabel reads "+" plus power, so power 25 gives "+25". The star row is rebuilt with the
     * given number of stars.
     */
    public void showHeroOutcome(String heroId, char mode, char frameGrade, char iconGrade, int stars, int power, int hp) {
        super.onOpen();
        // The status line is hidden first so that it stays hidden for every mode except 'Q', which
        // fills it with hp and shows it again.
        this.statusLabel.setVisible(false);
        if (mode == 'C') {
            this.titleLabel.setText(GameUtil.getBundle().get("other.heroBuy"));
        } else if (mode == 'R') {
            this.titleLabel.setText(GameUtil.getBundle().get("other.reinforceEvolve"));
        } else if (mode == 'Q') {
            this.titleLabel.setText(GameUtil.getBundle().get("other.heroReward"));
            this.statusLabel.setText(Integer.toString(hp));
            this.statusLabel.setVisible(true);
        } else {
            this.titleLabel.setText(GameUtil.getBundle().get("other.heroEvolve"));
        }
        this.heroFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + iconGrade)));
        this.heroIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("panel_" + heroId)));
        this.amountLabel.setText("+" + power);
        this.nameLabel.setText(GameUtil.getBundle().get("hero." + heroId));
        // Clearing first removes icons from an earlier call before new ones are added, so stars
        // from two calls never show together.
        this.starRow.clear();
        GameUtil.addStarIcons(this.starRow, stars);
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
        // The angle changes after this frame has drawn, so the new rotation shows on the next
        // frame.
        super.draw(batch, alpha);
        // Spin the glow a little further each frame
        float offset = this.glowOffset - 0.5f;
        this.glowOffset = offset;
        this.glow.setRotation(offset);
    }
}
