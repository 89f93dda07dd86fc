package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Board of 14 fixed hero slots in two rows of 7. Slot widgets are found by name, and setHeroes
 * only updates them.
 */
public class HeroBoard extends ChatWindowBase {

    Table heroPanels;

    public HeroBoard(String name, Window.WindowStyle config) {
        super(name, config);

        Table table = new Table();
        table.setBackground((new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board1")))));
        table.setBounds(50, 0, 650, 200);

        getContentTable().addActor( table );

        heroPanels = new Table();

        //모든 영웅은 최대 14개 이내
        for (int i=0;i< 14;i++) {
            Table heroSlot = new Table();
            heroSlot.setBackground((new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("heroPanel"+'A')))));
            heroPanels.add( heroSlot).width(80).height(80).padRight(5).padLeft(2);

            Image heroImage = new Image( );
            // Names carry the slot index; setHeroes looks the widgets up by these exact names.
            heroImage.setName("heroImg_"+i);
            heroImage.setBounds(5,5,70, 70);
            heroSlot.addActor( heroImage);

            Label label = new Label("", GameUtil.getSkinStyleG());
            label.setBounds(50, 50, 20, 20);
            label.setAlignment(1);
            label.setName("reinforceTxt_"+i);
            label.setColor(Color.YELLOW);
            heroSlot.addActor(label);

            Image imageStar = new Image( GameUtil.getAtlas("icon").findRegion("star") );
            imageStar.setBounds(20, 5,20, 20);
            imageStar.setName("starImg_"+i);
            heroSlot.addActor(imageStar);

            Label starLabel = new Label("", GameUtil.getSkinStyleH());
            starLabel.setBounds(40, 3, 20, 20);
            starLabel.setAlignment(1);
            starLabel.setName("starTxt_"+i);
            heroSlot.addActor(starLabel);

            // Starts a new row after the seventh slot, index 6.
            if (i==6) {
                heroPanels.row();	//라인 정렬
            }
        }
        heroPanels.setBounds(0,0,650,200);
        table.addActor(heroPanels);

        addCloseButton(692, -50);
    }

    /**
     * Three parallel comma lists indexed together. usePs and setReinforce need at least as many
     * entries as heroes, except that a type 'M' hero reads neither. An empty heroes string leaves
     * the board unchanged instead of clearing it.
     */
    public void setHeroes(String heroes, String usePs, String setReinforce) {
        if (heroes.length() > 0) {
            String[] arrHero = heroes.split(",");
            String[] arrPs = usePs.split(",");
            String[] arrReinfc = setReinforce.split(",");
            int limit = arrHero.length;
            for (int i=0;i< 14;i++) {
                Image heroImage = (Image) heroPanels.findActor("heroImg_"+i);
                Label reinforceTxt = (Label) heroPanels.findActor("reinforceTxt_"+i);
                Label starLabel = (Label) heroPanels.findActor("starTxt_"+i);
                Image star = (Image) heroPanels.findActor("starImg_"+i);

                // Heroes beyond 14 are ignored; slots past the list are cleared.
                if (i < limit) {
                    char type = SaveManager.getInstance().getHeroTable().get(arrHero[i]).getChar("heroType");
                    String texName = "panel_"+arrHero[i];
                    heroImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion(texName) )) );
                    // Type 'T' and 'B' fill the 80x80 slot. Type 'M' is drawn 50x50 and centred,
                    // with its star and text hidden.
                    if (type == 'T' || type == 'B') {	//탱커, 보스는 크게 표시.
                        heroImage.setBounds(0, 0, 80,80);
                    } else if (type == 'M') {
                        heroImage.setBounds(15,12.5f,50,50);
                    } else {
                        heroImage.setBounds(5,5,70,70);
                    }
                    boolean visible = true;
                    if (type == 'M') {
                        visible = false;
                        reinforceTxt.setText("");
                        starLabel.setText("");
                    } else {
                        reinforceTxt.setText("+"+ arrReinfc[i]);
                        starLabel.setText("X"+ arrPs[i]);
                    }
                    star.setVisible(visible);
                } else {
                    heroImage.setDrawable(null);
                    reinforceTxt.setText("");
                    starLabel.setText("");
                    star.setVisible(false);
                }
            }
        }
    }
}
