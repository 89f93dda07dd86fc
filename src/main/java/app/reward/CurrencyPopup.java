/*
 * Builds a confirmation popup holding a message, a currency icon with an amount, and Cancel and
 * Done buttons. The constructor lays the widgets out once, and updateState then reconfigures them
 * for each request. updateState swaps the Done button's ChangeListener and picks the icon and text
 * from a one-character type code. It also compares the amount against the jewel and gold balances
 * read from SaveManager. iconType records which icon image was last set, so repeated calls skip
 * reloading it.
 */
package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.utils.Array;

public class CurrencyPopup extends ChatWindowBase {
    z1.i_2 label;
    z1.f_2 icon;
    z1.i_2 subLabel;
    z1.g_2 cancelButton;
    z1.g_2 doneButton;
    /**
     * Starts as 'J' because the constructor loads icon_jewel, and it must stay in step with the
     * image last passed to icon.K0.
     */
    char iconType = 'J';

    public CurrencyPopup(String title, z1.z_2.d_2 config) {
        super(title, config);
        addCloseButton(450, -38f);

        O1(true);
        P1(false);
        Q1(false);

        z1.q_2 table = new z1.q_2();

        label = new z1.i_2("", GameUtil.getMessageLabelStyle());
        table.f1(label).e(2).b().r(30).u(40);
        table.F1();

        icon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
        subLabel = new z1.i_2("", GameUtil.getPriceLabelStyle());
        table.f1(icon).C(30).m(30).t(10).v();
        table.f1(subLabel).o();

        T1().f1(table).C(450).m(250);

        GameUtil.createGrayColor();

        // 취소
        z1.g_2.a_2 bs = new z1.g_2.a_2();
        bs.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Cancel")));
        bs.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Cancel_Pressed")));
        cancelButton = new z1.g_2(bs);
        cancelButton.o(new a2.c_2(){
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                SoundManager.getInstance().playUiClick();
                V1(null);
            }
        });

        z1.g_2.a_2 dbs = new z1.g_2.a_2();
        dbs.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Done")));
        dbs.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Done_Pressed")));
        // Only the Done style gets this third region, the Done_disable image.
        dbs.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Done_disable")));
        doneButton = new z1.g_2(dbs);

        z1.q_2 bottomButton = new z1.q_2();
        bottomButton.f1(cancelButton).C(130).m(60).t(10);
        bottomButton.f1(doneButton).C(130).m(60);

        S1().f1(bottomButton).b();
    }

    /**
     * type picks the layout, b the currency code ("J" or "G"), pay the amount as digit text and
     * msg the label text; a null clickListener attaches nothing and passes false to y0 on both
     * buttons.
     */
    public void updateState(char type, com.badlogic.gdx.scenes.scene2d.utils.ChangeListener clickListener, String b, String pay, String msg) {
        // 기존 리스너 제거
        Array array = doneButton.getListeners();
        for (int i=0; i < array.size;i++){
            if(array.get(i) instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener){
                GameUtil.discard("ok!!!!!");
                array.removeIndex(i);
            }
        }
        if (clickListener != null) {
            cancelButton.y0(true);
            doneButton.y0(true);
            doneButton.o(clickListener);
        } else {
            doneButton.y0(false);
            cancelButton.y0(false);
        }

        // Both balances are parsed from SaveManager's text, so text that is not a plain whole
        // number makes Long.parseLong throw NumberFormatException.
        long cur_jewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
        long cur_gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));

        if (type == 'Q' || type == 'B'
                || type == 'I' || type == 'T'
                || type == 'A') {
            label.T0(msg);
            // For these types, "J" selects the jewel image and any other b selects the gold image.
            if (b.equals("J")) {
                if (iconType != 'J') {
                    icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_jewel"))));
                }
                iconType = 'J';
            } else {
                if (iconType != 'G'){
                    icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_gold"))));
                }
                iconType = 'G';
            }

            icon.y0(true);
            subLabel.y0(true);
            subLabel.T0(pay);
            // R1 gets true when the balance of currency b is below pay; for example, b "G" with
            // 300 gold and pay "500" gives 300 < 500. pay is parsed only when b is "J" or "G" and
            // must then fit an int, and any other b skips both checks.
            if((b.equals("J") && cur_jewel < Integer.parseInt(pay))
                    || (b.equals("G") && cur_gold < Integer.parseInt(pay))){
                doneButton.R1(true);
            }else{
                doneButton.R1(false);
                // For T, an affordable price still gets R1(true) when getInfiniteInitCnt() is zero
                // or below.
                if (type == 'T') {
                    if (SaveManager.getInstance().getInfiniteInitCnt() <= 0) {
                        doneButton.R1(true);
                    }
                }
            }
        } else if (type == 'S') {
            label.T0(msg);
            if(iconType != 'S') {
                icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("stone"))));
                iconType = 'S';
            }

            icon.y0(true);
            subLabel.y0(true);
            subLabel.T0(pay);
            doneButton.R1(false);
        } else if (type == 'R') {
            // The three leading newlines put blank lines above msg in this branch, which passes
            // false to y0 on icon and subLabel.
            label.T0("\n\n\n" + msg);
            icon.y0(false);
            subLabel.y0(false);
            doneButton.R1(false);
        } else if (type == 'C') {
            label.T0(msg);
            if (b.equals("J")) {
                if(iconType != 'J') {
                    icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_jewel"))));
                }
                iconType = 'J';
            } else if (b.equals("G")) {
                icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_gold"))));
                iconType = 'G';
            }
            icon.y0(true);
            subLabel.y0(true);
            subLabel.T0(pay);
        }
    }
}
