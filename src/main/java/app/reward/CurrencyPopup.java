package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Popup that shows a message, a currency icon with a price, and Cancel/Done buttons. The same
 * instance is reused through updateState; iconType records which icon texture is loaded so it is
 * swapped only when it changes.
 */
public class CurrencyPopup extends ChatWindowBase {
    Label label;
    Image icon;
    Label subLabel;
    ImageButton cancelButton;
    ImageButton doneButton;
    char iconType = 'J';

    public CurrencyPopup(String title, Window.WindowStyle config) {
        super(title, config);
        addCloseButton(450, -38f);

        setModal(true);
        setMovable(false);
        setResizable(false);

        Table table = new Table();

        label = new Label("", GameUtil.getMessageLabelStyle());
        table.add(label).colspan(2).bottom().padBottom(30).padTop(40);
        table.row();

        icon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
        subLabel = new Label("", GameUtil.getPriceLabelStyle());
        table.add(icon).width(30).height(30).padRight(10).right();
        table.add(subLabel).left();

        getContentTable().add(table).width(450).height(250);

        GameUtil.createGrayColor();

        // 취소
        ImageButton.ImageButtonStyle bs = new ImageButton.ImageButtonStyle();
        bs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Cancel")));
        bs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Cancel_Pressed")));
        cancelButton = new ImageButton(bs);
        cancelButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playUiClick();
                hide(null);
            }
        });

        ImageButton.ImageButtonStyle dbs = new ImageButton.ImageButtonStyle();
        dbs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Done")));
        dbs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Done_Pressed")));
        dbs.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Done_disable")));
        doneButton = new ImageButton(dbs);

        Table bottomButton = new Table();
        bottomButton.add(cancelButton).width(130).height(60).padRight(10);
        bottomButton.add(doneButton).width(130).height(60);

        getButtonTable().add(bottomButton).bottom();
    }

    /**
     * type selects the layout. For Q, B, I, T and A, b is "J" or anything else (treated as gold),
     * and pay must parse as an int. A null clickListener hides both buttons.
     */
    public void updateState(char type, ChangeListener clickListener, String b, String pay, String msg) {
        // 기존 리스너 제거
        Array array = doneButton.getListeners();
        // Removing at i shifts the next listener down to i, which is then not checked. With two
        // listeners in a row, only the first is removed.
        for (int i=0; i < array.size;i++){
            if(array.get(i) instanceof ChangeListener){
                GameUtil.discard("ok!!!!!");
                array.removeIndex(i);
            }
        }
        if (clickListener != null) {
            cancelButton.setVisible(true);
            doneButton.setVisible(true);
            doneButton.addListener(clickListener);
        } else {
            doneButton.setVisible(false);
            cancelButton.setVisible(false);
        }

        // Both balances are parsed even for types that never compare against them, so the save
        // text must always be numeric.
        long cur_jewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
        long cur_gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));

        if (type == 'Q' || type == 'B'
                || type == 'I' || type == 'T'
                || type == 'A') {
            label.setText(msg);
            // Any b other than "J" gets the gold icon here. A later check only compares against
            // "G", so for another value of b the Done button stays enabled.
            if (b.equals("J")) {
                if (iconType != 'J') {
                    icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_jewel"))));
                }
                iconType = 'J';
            } else {
                if (iconType != 'G'){
                    icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_gold"))));
                }
                iconType = 'G';
            }

            icon.setVisible(true);
            subLabel.setVisible(true);
            subLabel.setText(pay);
            // Done is disabled when the balance is below the price, for example 40 jewels against
            // a pay of 50.
            if((b.equals("J") && cur_jewel < Integer.parseInt(pay))
                    || (b.equals("G") && cur_gold < Integer.parseInt(pay))){
                doneButton.setDisabled(true);
            }else{
                doneButton.setDisabled(false);
                // For type T, Done is also disabled when getInfiniteInitCnt is zero or less, even
                // if the balance covers the price.
                if (type == 'T') {
                    if (SaveManager.getInstance().getInfiniteInitCnt() <= 0) {
                        doneButton.setDisabled(true);
                    }
                }
            }
        } else if (type == 'S') {
            label.setText(msg);
            if(iconType != 'S') {
                icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("stone"))));
                iconType = 'S';
            }

            icon.setVisible(true);
            subLabel.setVisible(true);
            subLabel.setText(pay);
            doneButton.setDisabled(false);
        } else if (type == 'R') {
            // The leading blank lines push the message down, since the icon and price are hidden
            // in this layout.
            label.setText("\n\n\n" + msg);
            icon.setVisible(false);
            subLabel.setVisible(false);
            doneButton.setDisabled(false);
        } else if (type == 'C') {
            label.setText(msg);
            if (b.equals("J")) {
                if(iconType != 'J') {
                    icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_jewel"))));
                }
                iconType = 'J';
            } else if (b.equals("G")) {
                // Unlike the other branches, this swaps the gold texture on every call without
                // checking iconType first.
                icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_gold"))));
                iconType = 'G';
            }
            icon.setVisible(true);
            subLabel.setVisible(true);
            subLabel.setText(pay);
        }
    }
}
