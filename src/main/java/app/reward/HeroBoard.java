/*
 * Shows up to fourteen hero slots on a board panel, each with a hero image, a reinforcement label,
 * a star icon and a star-count label. The constructor builds all fourteen slots once and tags each
 * part with an indexed string key. setHeroes later passes the same keys to find those parts, then
 * fills or clears them from comma-separated strings, so the key names in both methods must stay in
 * step.
 */
package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;

public class HeroBoard extends ChatWindowBase {

    /**
     * Holds all 14 slots; setHeroes searches it for each slot's parts by key.
     */
    z1.q_2 heroPanels;

    public HeroBoard(String name, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config) {
        super(name, config);

        z1.q_2 table = new z1.q_2();
        table.G1((new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Contents_board1")))));
        table.i0(50, 0, 650, 200);

        getRoot().G0( table );

        heroPanels = new z1.q_2();

        //모든 영웅은 최대 14개 이내
        for (int i=0;i< 14;i++) {
            z1.q_2 heroSlot = new z1.q_2();
            // 'A' is appended as a char, so every slot uses the same heroPanelA texture.
            heroSlot.G1((new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("heroPanel"+'A')))));
            heroPanels.f1( heroSlot).C(80).m(80).t(5).s(2);

            z1.f_2 heroImage = new z1.f_2( );
            // The key heroImg_i, like the three keys below, is the string setHeroes later passes
            // to Q0 for this slot.
            heroImage.n0("heroImg_"+i);
            heroImage.i0(5,5,70, 70);
            heroSlot.G0( heroImage);

            z1.i_2 label = new z1.i_2("", GameUtil.getSkinStyleG());
            label.i0(50, 50, 20, 20);
            label.N0(1);
            label.n0("reinforceTxt_"+i);
            label.k0(e1.b_2.y);
            heroSlot.G0(label);

            z1.f_2 imageStar = new z1.f_2( GameUtil.getAtlas("icon").o("star") );
            imageStar.i0(20, 5,20, 20);
            imageStar.n0("starImg_"+i);
            heroSlot.G0(imageStar);

            z1.i_2 starLabel = new z1.i_2("", GameUtil.getSkinStyleH());
            starLabel.i0(40, 3, 20, 20);
            starLabel.N0(1);
            starLabel.n0("starTxt_"+i);
            heroSlot.G0(starLabel);

            // Index 6 is the seventh slot, so this call falls at the midpoint and splits the
            // fourteen slots seven and seven.
            if (i==6) {
                heroPanels.F1();	//라인 정렬
            }
        }
        heroPanels.i0(0,0,650,200);
        table.G0(heroPanels);

        setPanelPosition(692, -50);
    }

    /**
     * heroes, usePs and setReinforce are parallel comma lists read at the same index. For example,
     * heroes "h1,h2" with usePs "3,1" and setReinforce "5,0" puts +5 and X3 in slot 0, +0 and X1
     * in slot 1, and clears slots 2 to 13. An empty heroes string changes nothing, and entries
     * past the fourteenth are ignored. For any hero not of type 'M', the other two lists need an
     * entry at that index, or the array access throws.
     */
    public void setHeroes(String heroes, String usePs, String setReinforce) {
        if (heroes.length() > 0) {
            String[] arrHero = heroes.split(",");
            String[] arrPs = usePs.split(",");
            String[] arrReinfc = setReinforce.split(",");
            int limit = arrHero.length;
            for (int i=0;i< 14;i++) {
                z1.f_2 heroImage = (z1.f_2) heroPanels.Q0("heroImg_"+i);
                z1.i_2 reinforceTxt = (z1.i_2) heroPanels.Q0("reinforceTxt_"+i);
                z1.i_2 starLabel = (z1.i_2) heroPanels.Q0("starTxt_"+i);
                z1.f_2 star = (z1.f_2) heroPanels.Q0("starImg_"+i);

                if (i < limit) {
                    // The type comes from the hero table's heroType field and picks the image
                    // values: 'T' and 'B' get 80 by 80, 'M' gets 50 by 50, and any other type gets
                    // 70 by 70.
                    char type = SaveManager.getInstance().getHeroTable().w(arrHero[i]).z("heroType");
                    String texName = "panel_"+arrHero[i];
                    heroImage.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o(texName) )) );
                    if (type == 'T' || type == 'B') {	//탱커, 보스는 크게 표시.
                        heroImage.i0(0, 0, 80,80);
                    } else if (type == 'M') {
                        heroImage.i0(15,12.5f,50,50);
                    } else {
                        heroImage.i0(5,5,70,70);
                    }
                    boolean visible = true;
                    // Type 'M' slots show only the image: both labels are emptied and false is
                    // passed for the star.
                    if (type == 'M') {
                        visible = false;
                        reinforceTxt.T0("");
                        starLabel.T0("");
                    } else {
                        reinforceTxt.T0("+"+ arrReinfc[i]);
                        starLabel.T0("X"+ arrPs[i]);
                    }
                    star.y0(visible);
                } else {
                    // Slots beyond the list lose their image and labels, so a shorter list leaves
                    // nothing behind from an earlier call.
                    heroImage.K0(null);
                    reinforceTxt.T0("");
                    starLabel.T0("");
                    star.y0(false);
                }
            }
        }
    }
}
