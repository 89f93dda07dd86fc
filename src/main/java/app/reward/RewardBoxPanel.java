package app.reward;

import app.game.GameUtil;
import app.monster2.SoundManager;
import java.util.Locale;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Box opening animation. The closed box bobs up and down, then opens, and the info group slides
 * up. Once revealed is set, a click closes the window.
 */
public class RewardBoxPanel extends ChatWindowBase {

    Image closedBoxImage = null;
    Image openBoxImage = null;
    float animTimer = 0f;
    float glowAngle = 0f;
    float bobOffset = 0f;
    boolean bobDown = false;
    public boolean revealed = false;
    Color gradeTint = new Color();
    boolean clickSoundPlayed = false;
    float slideSpeed = 8.0f;

    // 글로우 + 영웅/아이템 정보
    Image glowImage;
    Table infoGroup;
    Image gradeFrame;
    Image portraitImage;
    Label nameLabel;
    Label countLabel;
    Label optionLabel1;
    Label optionLabel2;
    Label optionLabel3;

    public RewardBoxPanel(final String title, Window.WindowStyle config) {
        super(title, config);

        setModal(true);
        setMovable(false);
        setResizable(false);

        // 닫힌 상자
        closedBoxImage = new Image(GameUtil.getAtlas("icon").findRegion("boxItem1_close"));
        closedBoxImage.setName("boxItem1_close");
        closedBoxImage.setPosition(175, 100);
        closedBoxImage.setOrigin(4);

        // 열린 상자 (기본 숨김)
        openBoxImage = new Image(GameUtil.getAtlas("icon").findRegion("boxItem1_open"));
        openBoxImage.setPosition(175, 100);
        openBoxImage.setVisible(false);

        // 회전 글로우
        glowImage = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
        glowImage.setBounds(100, -40, 450, 450);
        glowImage.setOrigin(1);
        glowImage.setVisible(false);
        getContentTable().addActor(glowImage);

        getContentTable().addActor(closedBoxImage);
        getContentTable().addActor(openBoxImage);

        // 영웅/아이템 정보 (아래에서 시작, 슬라이드업)
        infoGroup = new Table();

        gradeFrame = new Image();
        gradeFrame.setName("");
        gradeFrame.setBounds(100, 245, 100, 100);
        infoGroup.addActor(gradeFrame);

        portraitImage = new Image();
        portraitImage.setName("");
        portraitImage.setBounds(110, 255, 80, 80);
        infoGroup.addActor(portraitImage);

        // 텍스트
        nameLabel = new Label("", GameUtil.getNameLabelStyle());
        nameLabel.setBounds(100, 355, 100, 20);
        nameLabel.setAlignment(1);
        infoGroup.addActor(nameLabel);

        countLabel = new Label("", GameUtil.getCountLabelStyle());
        countLabel.setBounds(100, 210, 100, 20);
        countLabel.setAlignment(1);
        countLabel.setVisible(false);
        infoGroup.addActor(countLabel);

        optionLabel1 = new Label("", GameUtil.getOptionLabelStyle());
        optionLabel2 = new Label("", GameUtil.getOptionLabelStyle());
        optionLabel3 = new Label("", GameUtil.getOptionLabelStyle());
        optionLabel1.setBounds(100, 180, 100, 20);
        optionLabel2.setBounds(100, 155, 100, 20);
        optionLabel3.setBounds(100, 130, 100, 20);
        optionLabel1.setVisible(false);
        optionLabel2.setVisible(false);
        optionLabel3.setVisible(false);
        optionLabel1.setAlignment(1);
        optionLabel2.setAlignment(1);
        optionLabel3.setAlignment(1);
        infoGroup.addActor(optionLabel1);
        infoGroup.addActor(optionLabel2);
        infoGroup.addActor(optionLabel3);

        infoGroup.setVisible(false);
        infoGroup.setBounds(150, -50, 300, 500);

        getContentTable().addActor(infoGroup);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored until the info group has fully slid into place.
                if (revealed) {
                    hide(null);
                }
            }
        });
    }

    /**
     * Resets every animation field and hides the info widgets so a reused panel replays from the
     * start. Both show methods call this first.
     */
    @Override
    public void onOpen() {
        animTimer = 0f;
        glowAngle = 0f;
        slideSpeed = 8f;
        revealed = false;
        bobDown = false;
        clickSoundPlayed = false;

        closedBoxImage.setVisible(true);
        openBoxImage.setVisible(false);
        infoGroup.setVisible(false);
        // Matches the starting y of -50 that u() slides up from.
        infoGroup.setY(-50);

        optionLabel1.setVisible(false);
        countLabel.setVisible(false);
        optionLabel2.setVisible(false);
        optionLabel3.setVisible(false);
        glowImage.setVisible(false);

        optionLabel1.setText("");
        optionLabel2.setText("");
        optionLabel3.setText("");
    }

    public void showHero(JsonValue heroData, int count, String heroPack) {
        onOpen();
        String gradeType = heroData.getString("gradeType");
        String monsterId = heroData.name;

        nameLabel.setText(GameUtil.getText("hero." + monsterId));
        nameLabel.setColor(Color.WHITE);
        countLabel.setText(String.format(Locale.KOREA,"%,d", count));

        // The actor name stores the key of the current texture, so a texture is rebuilt only when
        // the key changes.
        if (!gradeType.equals(gradeFrame.getName())) {
            gradeFrame.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel_" + gradeType)));
        }
        gradeFrame.setName(gradeType);
        if (!monsterId.equals(portraitImage.getName())) {
            portraitImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("panel_" + monsterId)));
        }
        portraitImage.setName(monsterId);


        // Box textures are chosen by grade and pack. The name check uses "boxhero1_close" while
        // the texture is "boxHero1_close", so the comparison works only because n0 stores the same
        // lowercase string.
        if (heroData.getChar("gradeType") == 'A') {
            if (heroPack.equals("boxHero2")) {
                if (!closedBoxImage.getName().equals("boxItem3_close")) {
                    closedBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem3_close")));
                    openBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem3_open")));
                    closedBoxImage.setName("boxItem3_close");
                }
            } else {
                if (!closedBoxImage.getName().equals("boxhero1_close")) {
                    closedBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxHero1_close")));
                    openBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxHero1_open")));
                    closedBoxImage.setName("boxhero1_close");
                }
            }
        } else {
            if (!closedBoxImage.getName().equals("boxhero2_close")) {
                closedBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxHero2_close")));
                openBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxHero2_open")));
                closedBoxImage.setName("boxhero2_close");
            }
        }

        SoundManager.getInstance().playSoundDirect("snare");
    }

    /**
     * items and value are read at indices 0 through 2, so when items is non-null both arrays need
     * at least three entries. An empty entry leaves that option line blank.
     */
    public void showItem(JsonValue itemData, int count,String items[], String value[]) {
        onOpen();
        String itemId = itemData.name;
        char grade = itemData.getChar("itemGrade");
        // 등급 프레임
        if (!String.valueOf(grade).equals(gradeFrame.getName())) {
            gradeFrame.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion("item" + grade)));
        }
        gradeFrame.setName(String.valueOf(grade));
        if (!itemId.equals(portraitImage.getName())) portraitImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion(itemId)));
        portraitImage.setName(itemId);

        // gradeTint is a shared field, and it is changed only for grades N, M, R, U and L. Any
        // other grade keeps the tint from the previous item.
        if(grade == 'N'){
            gradeTint.set(Color.WHITE);// grade color
        }else if(grade == 'M'){
            gradeTint.set(0.2f, 0.35f, 1f, 1f);// grade color
        }else if(grade == 'R'){
            gradeTint.set(Color.PURPLE);// grade color
        }else if(grade == 'U'){
            gradeTint.set(Color.GOLD);// grade color
        }else if(grade == 'L'){
            gradeTint.set(Color.SCARLET);// grade color
        }

        nameLabel.setText(GameUtil.getText("item." +itemId));
        nameLabel.setColor(gradeTint);

        countLabel.setText(String.format(Locale.KOREA,"%,d", count));

        if (items != null) {
            if (items[0].length() > 0){
                optionLabel1.setText(GameUtil.getBundle().format("item.option" + items[0], value[0]));
            }
            if(items[1].length() > 0) {
                optionLabel2.setText(GameUtil.getBundle().format("item.option" + items[1], value[1]));
            }
            if(items[2].length() > 0){
                optionLabel3.setText(GameUtil.getBundle().format("item.option" + items[2], value[2]));
            }
        }


        if (itemData.getChar("itemType") == 'A') {
            if (!closedBoxImage.getName().equals("boxItem2_close")) {
                closedBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem2_close")));
                openBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem2_open")));
                closedBoxImage.setName("boxItem2_close");
            }
        } else {
            if (!closedBoxImage.getName().equals("boxItem1_close")) {
                closedBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem1_close")));
                openBoxImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("boxItem1_open")));
                closedBoxImage.setName("boxItem1_close");
            }
        }

        SoundManager.getInstance().playSoundDirect("snare");
    }

    /**
     * Animation runs in the draw call, so its speed depends on frame rate.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // For about 0.7 s, the rotation swings by 1 each frame between -3 and 3, which makes the
        // box shake.
        if (animTimer <= 0.7f) {
            animTimer += Gdx.graphics.getDeltaTime();

            if (bobDown) {
                bobOffset -=1f;
                if (bobOffset <= -3f) bobDown = false;
            } else {
                bobOffset += 1f;
                if (bobOffset >= 3f) bobDown = true;
            }
            closedBoxImage.setRotation(bobOffset);

        } else {
            // 열기 연출
            closedBoxImage.setVisible(false);
            openBoxImage.setVisible(true);
            infoGroup.setVisible(true);
            glowImage.setVisible(true);

            // The glow spins 0.5 degrees per frame for as long as the panel is drawn.
            glowAngle -= 0.5f;
            glowImage.setRotation(glowAngle);

            // The slide speeds up by 0.5 each frame from 8. Starting at -50, it takes about 17
            // frames to pass 200.
            if (infoGroup.getY() <= 200f) {
                slideSpeed += 0.5f;
                infoGroup.setY(infoGroup.getY() + slideSpeed);
            } else {
                // The flag makes the sound play only once per opening, even though this branch
                // runs every frame after the reveal.
                if (!clickSoundPlayed) {
                    clickSoundPlayed = true;
                    SoundManager.getInstance().playSoundDirect("click3");
                }
                revealed = true; // 정보 아래서 다 올라옴
                countLabel.setVisible(true);
                optionLabel1.setVisible(true);
                optionLabel2.setVisible(true);
                optionLabel3.setVisible(true);
            }
        }
    }

    public void setHero(JsonValue heroData, int count, String heroPack) {
        showHero(heroData, count, heroPack);
    }
}
