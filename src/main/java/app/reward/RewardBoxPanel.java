/*
 * Plays a reward-box reveal for a hero or an item. The closed box bobs until about 0.7 seconds of
 * frame time pass, and then the open box and glow appear while the detail group climbs into place.
 * showHero and showItem fill in the details and choose matching box images, and each first calls
 * onOpen to reset the shared animation fields. The override of u advances those fields on each
 * call. Image swaps are cached by the string stored with n0 and read back through C(), so a
 * repeated frame, portrait or box skips the atlas lookup.
 */
package app.reward;

import app.game.GameUtil;
import app.monster2.SoundManager;
import java.util.Locale;
import com.badlogic.gdx.utils.JsonValue;

public class RewardBoxPanel extends ChatWindowBase {

    z1.f_2 closedBoxImage = null;
    z1.f_2 openBoxImage = null;
    /**
     * Seconds summed from getDeltaTime(); at 0.7 or below the box bobs, and above it the reveal
     * runs.
     */
    float animTimer = 0f;
    float glowAngle = 0f;
    /**
     * Moves by 1 per call of u, between -3 and 3; onOpen does not reset it, so a new reveal
     * resumes from the last bob position.
     */
    float bobOffset = 0f;
    boolean bobDown = false;
    /**
     * Becomes true once the detail group passes 200. The panel's listener acts only while it is
     * true, and onOpen clears it.
     */
    public boolean revealed = false;
    /**
     * A single shared object, changed in place by showItem and then handed to nameLabel.k0.
     */
    e1.b_2 gradeTint = new e1.b_2();
    boolean clickSoundPlayed = false;
    /**
     * 0.5 is added before each use, so the steps run 8.5, 9, 9.5 and so on; onOpen restores the
     * starting value of 8.
     */
    float slideSpeed = 8.0f;

    // 글로우 + 영웅/아이템 정보
    z1.f_2 glowImage;
    z1.q_2 infoGroup;
    z1.f_2 gradeFrame;
    z1.f_2 portraitImage;
    z1.i_2 nameLabel;
    z1.i_2 countLabel;
    z1.i_2 optionLabel1;
    z1.i_2 optionLabel2;
    z1.i_2 optionLabel3;

    public RewardBoxPanel(final String title, z1.z_2.d_2 config) {
        super(title, config);

        O1(true);
        P1(false);
        Q1(false);

        // 닫힌 상자
        closedBoxImage = new z1.f_2(GameUtil.getAtlas("icon").o("boxItem1_close"));
        // The tag matches the loaded region, so showItem's cache check recognizes the default box
        // for items whose itemType is not 'A'.
        closedBoxImage.n0("boxItem1_close");
        closedBoxImage.q0(175, 100);
        closedBoxImage.o0(4);

        // 열린 상자 (기본 숨김)
        openBoxImage = new z1.f_2(GameUtil.getAtlas("icon").o("boxItem1_open"));
        openBoxImage.q0(175, 100);
        openBoxImage.y0(false);

        // 회전 글로우
        glowImage = new z1.f_2(GameUtil.getAtlas("gui").o("glow_light_effect"));
        glowImage.i0(100, -40, 450, 450);
        glowImage.o0(1);
        glowImage.y0(false);
        T1().G0(glowImage);

        T1().G0(closedBoxImage);
        T1().G0(openBoxImage);

        // 영웅/아이템 정보 (아래에서 시작, 슬라이드업)
        infoGroup = new z1.q_2();

        gradeFrame = new z1.f_2();
        gradeFrame.n0("");
        gradeFrame.i0(100, 245, 100, 100);
        infoGroup.G0(gradeFrame);

        portraitImage = new z1.f_2();
        portraitImage.n0("");
        portraitImage.i0(110, 255, 80, 80);
        infoGroup.G0(portraitImage);

        // 텍스트
        nameLabel = new z1.i_2("", GameUtil.getNameLabelStyle());
        nameLabel.i0(100, 355, 100, 20);
        nameLabel.N0(1);
        infoGroup.G0(nameLabel);

        countLabel = new z1.i_2("", GameUtil.getCountLabelStyle());
        countLabel.i0(100, 210, 100, 20);
        countLabel.N0(1);
        countLabel.y0(false);
        infoGroup.G0(countLabel);

        optionLabel1 = new z1.i_2("", GameUtil.getOptionLabelStyle());
        optionLabel2 = new z1.i_2("", GameUtil.getOptionLabelStyle());
        optionLabel3 = new z1.i_2("", GameUtil.getOptionLabelStyle());
        optionLabel1.i0(100, 180, 100, 20);
        optionLabel2.i0(100, 155, 100, 20);
        optionLabel3.i0(100, 130, 100, 20);
        optionLabel1.y0(false);
        optionLabel2.y0(false);
        optionLabel3.y0(false);
        optionLabel1.N0(1);
        optionLabel2.N0(1);
        optionLabel3.N0(1);
        infoGroup.G0(optionLabel1);
        infoGroup.G0(optionLabel2);
        infoGroup.G0(optionLabel3);

        infoGroup.y0(false);
        infoGroup.i0(150, -50, 300, 500);

        T1().G0(infoGroup);

        // Before revealed turns true this callback does nothing, so V1(null) can run only after
        // the details finish climbing.
        o(new a2.d_2() {
            @Override
            public void l(x1.f_2 event, float x, float y) {
                if (revealed) {
                    V1(null);
                }
            }
        });
    }

    /**
     * Resets every animation field except bobOffset and passes true to y0 only for the closed box,
     * so each showHero or showItem call replays the reveal from the start. Option texts are
     * emptied so that lines from an earlier item do not carry over.
     */
    @Override
    public void onOpen() {
        animTimer = 0f;
        glowAngle = 0f;
        slideSpeed = 8f;
        revealed = false;
        bobDown = false;
        clickSoundPlayed = false;

        closedBoxImage.y0(true);
        openBoxImage.y0(false);
        infoGroup.y0(false);
        infoGroup.B0(-50);

        optionLabel1.y0(false);
        countLabel.y0(false);
        optionLabel2.y0(false);
        optionLabel3.y0(false);
        glowImage.y0(false);

        optionLabel1.T0("");
        optionLabel2.T0("");
        optionLabel3.T0("");
    }

    public void showHero(util.core.MonsterData heroData, int count, String heroPack) {
        onOpen();
        String gradeType = heroData.L("gradeType");
        String monsterId = heroData.j;

        nameLabel.T0(GameUtil.getText("hero." + monsterId));
        nameLabel.k0(e1.b_2.e);
        // Locale.KOREA groups thousands with commas, so 12345 becomes "12,345".
        countLabel.T0(String.format(Locale.KOREA,"%,d", count));

        if (!gradeType.equals(gradeFrame.C())) {
            gradeFrame.K0(new a2.n_2(GameUtil.getAtlas("gui").o("heroPanel_" + gradeType)));
        }
        gradeFrame.n0(gradeType);
        if (!monsterId.equals(portraitImage.C())) {
            portraitImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("panel_" + monsterId)));
        }
        portraitImage.n0(monsterId);


        // When z("gradeType") is 'A', boxHero2 uses the boxItem3 pair and other packs use the
        // boxHero1 pair; any other grade uses the boxHero2 pair. Only closedBoxImage carries a
        // tag, and both images are swapped together, so that one tag stands for the pair.
        if (heroData.z("gradeType") == 'A') {
            if (heroPack.equals("boxHero2")) {
                if (!closedBoxImage.C().equals("boxItem3_close")) {
                    closedBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem3_close")));
                    openBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem3_open")));
                    closedBoxImage.n0("boxItem3_close");
                }
            } else {
                if (!closedBoxImage.C().equals("boxhero1_close")) {
                    closedBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxHero1_close")));
                    openBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxHero1_open")));
                    closedBoxImage.n0("boxhero1_close");
                }
            }
        } else {
            if (!closedBoxImage.C().equals("boxhero2_close")) {
                closedBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxHero2_close")));
                openBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxHero2_open")));
                closedBoxImage.n0("boxhero2_close");
            }
        }

        SoundManager.getInstance().playSoundDirect("snare");
    }

    public void showItem(b2.s_2 itemData, int count,String items[], String value[]) {
        onOpen();
        String itemId = itemData.j;
        char grade = itemData.z("itemGrade");
        // 등급 프레임
        if (!String.valueOf(grade).equals(gradeFrame.C())) {
            gradeFrame.K0(new a2.n_2(GameUtil.getAtlas("item").o("item" + grade)));
        }
        gradeFrame.n0(String.valueOf(grade));
        if (!itemId.equals(portraitImage.C())) portraitImage.K0(new a2.n_2(GameUtil.getAtlas("item").o(itemId)));
        portraitImage.n0(itemId);

        // A grade outside N, M, R, U and L leaves gradeTint as the previous showItem call set it.
        if(grade == 'N'){
            gradeTint.j(e1.b_2.e);// grade color
        }else if(grade == 'M'){
            gradeTint.h(0.2f, 0.35f, 1f, 1f);// grade color
        }else if(grade == 'R'){
            gradeTint.j(e1.b_2.L);// grade color
        }else if(grade == 'U'){
            gradeTint.j(e1.b_2.z);// grade color
        }else if(grade == 'L'){
            gradeTint.j(e1.b_2.G);// grade color
        }

        nameLabel.T0(GameUtil.getText("item." +itemId));
        nameLabel.k0(gradeTint);

        countLabel.T0(String.format(Locale.KOREA,"%,d", count));

        // An empty item id skips its line, which keeps the empty text set by onOpen. value needs
        // an entry at each index whose id is non-empty. The key is "item.option" plus the id, so
        // id "3" reads item.option3 with value[i].
        if (items != null) {
            if (items[0].length() > 0){
                optionLabel1.T0(GameUtil.getBundle().e("item.option" + items[0], value[0]));
            }
            if(items[1].length() > 0) {
                optionLabel2.T0(GameUtil.getBundle().e("item.option" + items[1], value[1]));
            }
            if(items[2].length() > 0){
                optionLabel3.T0(GameUtil.getBundle().e("item.option" + items[2], value[2]));
            }
        }


        // itemType 'A' uses the boxItem2 pair; anything else uses the boxItem1 pair that the
        // constructor loads.
        if (itemData.z("itemType") == 'A') {
            if (!closedBoxImage.C().equals("boxItem2_close")) {
                closedBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem2_close")));
                openBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem2_open")));
                closedBoxImage.n0("boxItem2_close");
            }
        } else {
            if (!closedBoxImage.C().equals("boxItem1_close")) {
                closedBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem1_close")));
                openBoxImage.K0(new a2.n_2(GameUtil.getAtlas("icon").o("boxItem1_open")));
                closedBoxImage.n0("boxItem1_close");
            }
        }

        SoundManager.getInstance().playSoundDirect("snare");
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        // Every step here is per call of u except animTimer, which adds the frame delta; at 60
        // calls a second, about 42 calls pass before the reveal.
        if (animTimer <= 0.7f) {
            animTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();

            if (bobDown) {
                bobOffset -=1f;
                if (bobOffset <= -3f) bobDown = false;
            } else {
                bobOffset += 1f;
                if (bobOffset >= 3f) bobDown = true;
            }
            closedBoxImage.s0(bobOffset);

        } else {
            // 열기 연출
            closedBoxImage.y0(false);
            openBoxImage.y0(true);
            infoGroup.y0(true);
            glowImage.y0(true);

            glowAngle -= 0.5f;
            glowImage.s0(glowAngle);

            // Starting from -50, steps of 8.5, 9, 9.5 and so on reach 197 after 19 calls and 215
            // after 20, if Q() returns the value last given to B0. The next call then takes the
            // else branch.
            if (infoGroup.Q() <= 200f) {
                slideSpeed += 0.5f;
                infoGroup.B0(infoGroup.Q() + slideSpeed);
            } else {
                // The flag limits click3 to one play per reveal, because this branch repeats on
                // every later call.
                if (!clickSoundPlayed) {
                    clickSoundPlayed = true;
                    SoundManager.getInstance().playSoundDirect("click3");
                }
                revealed = true; // 정보 아래서 다 올라옴
                countLabel.y0(true);
                optionLabel1.y0(true);
                optionLabel2.y0(true);
                optionLabel3.y0(true);
            }
        }
    }

    public void setHero(JsonValue heroData, int count, String heroPack) {
        // A b2.s_2 is passed through as it is; any other JsonValue goes through b2.s_2.copy first.
        showHero(heroData instanceof b2.s_2 ? (b2.s_2) heroData : b2.s_2.copy(heroData), count, heroPack);
    }
}
