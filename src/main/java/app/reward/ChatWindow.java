package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Chat panel with two channels, Korea and World, each with its own list, scroll view, last message
 * id and message count. The current channel is read back from the toggle label text ("World" or
 * "Korea").
 */
public class ChatWindow extends ChatWindowBase {
	
    Button parentWindow;
    Button langToggle;
    Image refreshIcon;
    Label langLabel, countLabel;
    /**
     * Starts true and is cleared by the first fetch. Nothing here sets it back, so only the first
     * fetch runs on a separate thread and every later fetch runs inline on the caller.
     */
    boolean canStartFetch = true;
	TextureRegionDrawable bubbleSkin = null;

    Table koChatList = null;
    Table worldChatList = null;

    ScrollPane koChatView, worldChatView;

    /**
     * The last message id seen per channel is sent with each request, so the server can reply
     * relative to what is already shown.
     */
    String lastKoMsgId = "";
    String lastWorldMsgId = "";
    int koMsgCount = 0;
    int worldMsgCount = 0;

    /**
     * Each channel's history is requested once. After that, only the 30-second poll brings in new
     * messages.
     */
    boolean worldHistoryLoaded = false, koHistoryLoaded = false;

    String[] bannedWords = new String[]{"미친", "씨발", "씨 발", "ㅆㅂ", "섹스", "좆", "씨댕", "썅", "창녀", "병신", "새끼", "개새끼", "fuck you", "fuckyou", "fuckking", "garbage"};

    boolean helpPending = false;
    String myNickname = "";
    JsonReader chatService;
	
	public ChatWindow(String name, Window.WindowStyle cfg, Button parent) {
		super(name, cfg);

        this.parentWindow = parent;

        // -- Background
        Image bg = new Image(GameUtil.getAtlas("gui").findRegion("Item_List_Board"));
        bg.setBounds(50, 0, 550, 600);
        addActor(bg);

        // Top
        Image topImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        topImage.setBounds(590, 545, 50, 50);
        topImage.addListener(new ClickListener() { public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().playUiClick();
            ChatWindow.this.hide(null);
        }});
        addActor(topImage);
        Button.ButtonStyle stl = new Button.ButtonStyle();
        stl.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        stl.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        stl.checked = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        langToggle = new Button(stl);
        langToggle.setBounds(80,515,145,60);
        addActor(langToggle);
        refreshIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Refresh_Yellow"));
        refreshIcon.setBounds(8, 21, 25, 25);
        langToggle.addActor(refreshIcon);
        langLabel = new Label("", GameUtil.getSkinStyleC());
        langLabel.setBounds(37, 22, 60, 20);
        langLabel.setAlignment(1);
        langToggle.addActor(langLabel);
        Image bubbleIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Text-Balloon_Gray"));
        bubbleIcon.setBounds(105, 22, 28, 26);
        langToggle.addActor(bubbleIcon);
        countLabel = new Label("", GameUtil.getSkinStyleC());
        countLabel.setBounds(105, 12, 30, 20);
        countLabel.setAlignment(1);
        langToggle.addActor(countLabel);
        // Non-"ko" players start with the toggle checked, which means World, and the refresh icon
        // hidden.
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            langToggle.setChecked(false);
            refreshIcon.setVisible(true);
        } else {
            langToggle.setChecked(true);
            refreshIcon.setVisible(false);
        }
        langToggle.addListener(new ChangeListener() {
            public void changed(ChangeListener.ChangeEvent event, Actor button) {
                // A checked toggle means World. Switching to a channel fetches only if that
                // channel has never loaded.
                if (((Button)button).isChecked()) {
                    langLabel.setText("World");
                    koChatView.setVisible(false);
                    worldChatView.setVisible(true);
                    if (worldHistoryLoaded) return;
                    worldHistoryLoaded = true;
                } else {
                    langLabel.setText("Korea");
                    koChatView.setVisible(true);
                    worldChatView.setVisible(false);
                    if (koHistoryLoaded) return;
                    koHistoryLoaded = true;
                }
                fetchMessages();
            }
        });
        chatService = new JsonReader();
        // Top
        Button textBase = new Button(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Coupon_window"))));
        textBase.setBounds(230, 515, 340, 60);
        Label titleText2 = new Label(GameUtil.localize("other.input.message"), GameUtil.getSkinStyleF());
        titleText2.setBounds(10, 0, 310, 60);
        textBase.addActor(titleText2);
        Input.TextInputListener callback = new Input.TextInputListener() {
            public void input(String text) {
                MessagePanel messageDialog;
                if(!GameUtil.serverClient.isConnected()) {
                    messageDialog = Pools.obtain(MessagePanel.class);
                    messageDialog.show(GameUtil.getBundle().get("error.connection"));
                    getStage().addActor(messageDialog);
                    if (GameUtil.uiStage != null)
                         GameUtil.uiStage.add(messageDialog);
                }
                if(!SaveManager.getInstance().hasUserId()) {
                     messageDialog = Pools.obtain(MessagePanel.class);
                     messageDialog.showFor(GameUtil.getBundle().get("error.userError"), 6.0f);
                     getStage().addActor(messageDialog);
                     if(GameUtil.uiStage != null)
                          GameUtil.uiStage.add(messageDialog);
                    return;
                }
                // Whitespace-only text is dropped without sending.
                if(text != null && text.trim().length() == 0) return;
                int b;
                // replaceAll treats each entry as a regex. The current entries contain no regex
                // metacharacters, so they match literally.
                for(b = 0; b < bannedWords.length; ++b) {
                       String item = bannedWords[b];
                       if(text.indexOf(item) > -1)
                            text = text.replaceAll(item, "");
                }
                try {
                    // The length cap depends on the channel: 105 characters for World, 65 for
                    // Korea. For example, a 120-character World message keeps its first 105.
                    if(langLabel.getText().toString().equals("World")) {
                          if(text.length() >= 105)
                               text = text.substring(0, 105);
                    } else if(text.length() >= 65)
                          text = text.substring(0, 65);
                    // Replaces a literal backslash-n with a space and doubles every single quote,
                    // so "it's" becomes "it''s".
                    text = text.replaceAll("\\\\n", " ").replaceAll("\\\'", "\'\'").replaceAll("\\\\n", " ");
                    final String sanitized = text;
                    MessagePopup msg = GameUtil.getMessageDialog();
                    msg.setMessage(GameUtil.getBundle().get("other.send"));
                    msg.show(getStage(), null);
                    Gdx.app.postRunnable(new Runnable() { public void run() {
                       try {
                            String langStr = langLabel.getText().toString();
                            // The channel is read again when the request runs, not taken from when
                            // the text was entered.
                            String r = GameUtil.serverClient.sendChat(sanitized, langStr.equals("World") ? "en" : "ko", langStr.equals("World") ? lastWorldMsgId : lastKoMsgId);
                            if(GameUtil.messageDialog != null)
                                 GameUtil.messageDialog.dismiss();
                            GameUtil.discard("result=" + r);
                            // "restriction", "version" and "check" are status replies. Any other
                            // non-empty reply is treated as message data.
                            if(r != null && !r.equals("")) {
                                 if(r.equals("restriction")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.chat.restriction"));
                                 } else if(r.equals("version")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.version"));
                                 } else if(r.equals("check")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.serverCheck"));
                                 } else {
                                      // One send uses one unit of the allowance, and the count
                                      // never goes below 0.
                                      int i = SaveManager.getInstance().getChatCnt();
                                      if((--i) <= 0) i = 0;
                                      SaveManager.getInstance().setChatCnt(i);
                                      countLabel.setText(i);
                                      JsonValue cuDb = chatService.parse(r);
                                      if(cuDb != null)
                                            showMessages(cuDb);
                                 }
                            }
                       } catch(Exception e) {
                           e.printStackTrace();
                       }
                     }});
                } catch(Exception e) {
                    e.printStackTrace();
                }
             }
            public void canceled() {}
       };
       textBase.addListener(new ClickListener() { public void clicked(InputEvent event, float x, float y) {
           MessagePanel p;
           if(!GameUtil.serverClient.isConnected()) {
              p = Pools.obtain(MessagePanel.class);
              p.show(GameUtil.getBundle().get("error.connection"));
              getStage().addActor(p);
              if(GameUtil.uiStage !=null)
                    GameUtil.uiStage.add(p);
              return;
           }
           if(!SaveManager.getInstance().hasUserId()) {
                p = Pools.obtain(MessagePanel.class);
                p.showFor(GameUtil.getBundle().get("error.userError"), 6.0f);
                getStage().addActor(p);
                if(GameUtil.uiStage !=null)
                     GameUtil.uiStage.add(p);
                return;
           }
           // Sending is blocked while the allowance is 0 or less.
           if(SaveManager.getInstance().getChatCnt() <= 0) {
               p = Pools.obtain(MessagePanel.class);
               p.showFor(GameUtil.getBundle().get("error.useErro"), 5.0f);
               getStage().addActor(p);
               if(GameUtil.uiStage !=null)
                    GameUtil.uiStage.add(p);
               return;
           } 
           Gdx.input.getTextInput(callback, "", "", "");
         }});
        addActor(textBase);
        bubbleSkin = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("dropbox_C-board")));
        koChatList = new Table().top();        
        ScrollPane.ScrollPaneStyle sPan = new ScrollPane.ScrollPaneStyle();
        koChatView = new ScrollPane(koChatList, sPan);
        koChatView.setBounds(60, 25, 530, 485);
        addActor(koChatView);
        worldChatList = new Table().top();
        worldChatView = new ScrollPane(worldChatList, sPan);
        worldChatView.setBounds(60, 25, 530, 485);
        addActor(worldChatView);
        myNickname = SaveManager.getInstance().getUserNm();
	}


    @Override
    public void hide(Action stage) {
        // Closing the window also unchecks the button that opened it.
        if(parentWindow != null)
              parentWindow.setChecked(false);
        super.hide(stage);
     }

    @Override
    public Dialog show(Stage event, Action stage) {
        Dialog d = super.show(event, stage);
        // Each time the window opens, the toggle and visible list are re-synced with the saved
        // language. Non-"ko" languages always show World.
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            if (!refreshIcon.isVisible())
                refreshIcon.setVisible(true);
            langToggle.setDisabled(false);
            if (langToggle.isChecked()) {
                langLabel.setText("World");
                koChatView.setVisible(false);
                worldChatView.setVisible(true);
            } else {
                langLabel.setText("Korea");
                koChatView.setVisible(true);
                worldChatView.setVisible(false);
                // On the very first open, lastRefreshTime is still 0 and the fetch further below
                // covers it, which avoids a double request.
                if (!koHistoryLoaded && lastRefreshTime > 0) {
                    koHistoryLoaded = true;
                    fetchMessages();
                }
            }
        } else {
            if (refreshIcon.isVisible())
                refreshIcon.setVisible(false);
            langToggle.setDisabled(true);
            langLabel.setText("World");
            koChatView.setVisible(false);
            worldChatView.setVisible(true);
            if (!worldHistoryLoaded && lastRefreshTime > 0) {
                worldHistoryLoaded = true;
                fetchMessages();
            }
        }
        int i = SaveManager.getInstance().getChatCnt();
        // Refill the daily chat allowance once a day has passed since the last refill
        if (GameUtil.firstLoginTime!=null && i < 30) {
            try {
                // A value of 0 or less skips the refill entirely.
                long max = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
                if (max > 0) {
                    // Adds the time elapsed since the stored last-login value to the first-login
                    // value, giving the "now" that is compared with the saved refill time.
                    max += (TimeUtils.millis() - Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime)));
                    long loginT = SaveManager.getInstance().getChatTime();
                    // No refill time has been saved yet, so the first check fills the allowance
                    // straight away.
                    if (loginT == 0) {
                        long formatTime = GameUtil.formatAndParseDate(max, "yyyy-MM-dd");
                        // The refill time is stored after going through a "yyyy-MM-dd" format and
                        // parse, so each day is measured from that date rather than the exact
                        // moment.
                        SaveManager.getInstance().setChatTime(formatTime);
                        SaveManager.getInstance().setChatCnt(30);
                        i = 30;
                        // Makes the next showMessages append the help row once.
                        helpPending = true;
                    } else {
                        long diff = (max - loginT);
                        long diffSec = diff / 1000;

                        // For example, a gap of 90,000,000 ms is 90,000 s. That is at least 86,400
                        // s (one day), so the allowance is reset to 30.
                        if (diffSec >= 86400) {
                            long formatTime = GameUtil.formatAndParseDate(max, "yyyy-MM-dd");
                            SaveManager.getInstance().setChatTime(formatTime);
                            SaveManager.getInstance().setChatCnt(30);
                            i = 30;
                            helpPending = true;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        countLabel.setText(i);
        // The first open fetches at once and starts the 30-second poll clock from this point.
        if (lastRefreshTime == 0) {
            fetchMessages();
            lastRefreshTime = System.currentTimeMillis();
        }
        return d;
    }

    /**
     * Adds parsed messages to their channel lists. It skips ids that are already shown, keeps each
     * list near 50 rows, and scrolls the visible channel.
     */
    public void showMessages(JsonValue cuDb) {
        JsonValue.JsonIterator it = cuDb.iterator();
        while(it.hasNext()) {
             Table messageTable;
             JsonValue cudata = it.next();
             String id = cudata.getString("msgId");
             String locale = cudata.getString("chatType");
             String username = cudata.getString("userNm");
             // A message whose "tbl_" + id table already exists is skipped, so overlapping replies
             // never show twice.
             if(findActor("tbl_" + id) != null) continue;

             // At most one row is removed per new message. The Korea list is checked first, so the
             // World list is trimmed only when Korea is at 50 or fewer.
             if (koMsgCount > 50) {
                 ((Cell) koChatList.getCells().removeIndex(0)).clearActor();
                 koMsgCount--;
             } else if (worldMsgCount > 50) {
                 ((Cell) worldChatList.getCells().removeIndex(0)).clearActor();
                 worldMsgCount--;
             }

             messageTable = new Table();
             messageTable.setName("tbl_" + id);
             messageTable.setBackground(bubbleSkin);
             Label infoLabel = new Label(username, GameUtil.getSkinStyleF());
             // Name colours: the player's own nickname, the "Final Castle" sender, and everyone
             // else each get a different colour.
             infoLabel.setColor(username.equals(myNickname)?Color.GREEN:username.equals("Final Castle")?Color.OLIVE:Color.GRAY);
             infoLabel.setBounds(15, 60, 200, 20);
             infoLabel.setAlignment(8);
             messageTable.addActor(infoLabel);
             final String message = cudata.getString("chatMsg");
             Label msgLabel;
             if (message.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                msgLabel = new Label(message, GameUtil.getSkinStyleF());
             } else {
                msgLabel = new Label(message, GameUtil.getSkinStyleI());
             }
             msgLabel.setBounds(15, 8, 470, 45);
             msgLabel.setAlignment(8);
             msgLabel.setWrap(true);
             if(username.equals("Final Castle"))
                 msgLabel.setColor(Color.OLIVE);
             messageTable.addActor(msgLabel);
             Cell<Table> cCell;
             // A chatType of "ko" goes to the Korea list. Every other value goes to World. The id
             // becomes that channel's last id, so the final record in a batch sets it.
             if(locale.equals("ko")) {
                 lastKoMsgId = id;
                 koMsgCount += 1;
                 cCell = koChatList.add(messageTable).width(500.0f).height(90.0f);
             } else {
                 lastWorldMsgId = id;
                 worldMsgCount += 1;
                 cCell = worldChatList.add(messageTable).width(500.0f).height(90.0f);
             }
             cCell.padBottom(5f).row();
        }
        // The help row is added once after a refill, to whichever channel is showing. It has no
        // "tbl_" name, so it is never matched as a duplicate.
        if (helpPending) {
            helpPending = false;
                String guideMessage = GameUtil.localize("error.chat.help");
                Table helpRow = new Table();
                helpRow.setBackground(bubbleSkin);
                Label helpLabel = new Label(guideMessage, GameUtil.getSkinStyleF());
                helpLabel.setBounds(15, 10, 470, 65);
                helpLabel.setAlignment(8);
                helpLabel.setColor(Color.OLIVE);
                helpRow.addActor(helpLabel);
                Cell<Table> cCell;
                if (!langLabel.getText().toString().equals("World")) {
                    cCell = koChatList.add(helpRow).width(500.0f).height(90.0f);
                } else {
                    cCell = worldChatList.add(helpRow).width(500.0f).height(90.0f);
                }
                cCell.padBottom(5f).row();
        }
        // Only the visible channel is scrolled and marked as loaded.
        if (langLabel.getText().toString().equals("World")) {
            worldChatView.layout();
            worldChatView.scrollTo(0, 0, 0, 0);
            worldHistoryLoaded = true;
        } else {
            koChatView.layout();
            koChatView.scrollTo(0, 0, 0, 0);
            koHistoryLoaded = true;
        }
    }

    /**
     * Shows the wait popup, then requests messages for the current channel. The channel is "en"
     * when the saved language is not "ko" or the toggle is checked, otherwise "ko".
     */
    public void fetchMessages() {
        MessagePopup msg = GameUtil.getMessageDialog();
        msg.setMessage(GameUtil.localize("other.wait"));
        msg.show(getStage(), null);
        if (canStartFetch) {
            canStartFetch = false;
            new Thread(new Runnable() { public void run() {
                String langStr = SaveManager.getInstance().getLanguage();
                String language = "ko";
                if (!langStr.equals("ko") || langToggle.isChecked())
                    language = "en";
                String result = GameUtil.serverClient.fetchChat(language, language.equals("en")?lastWorldMsgId:lastKoMsgId);
                if(result != null && !result.equals("")) {
                    Gdx.app.postRunnable(new Runnable() { public void run() {
                            // Status replies leave the wait popup up behind the error. Only a data
                            // reply dismisses it.
                            if (result.equals("restriction")) {
                                GameUtil.messageDialog.showError(GameUtil.localize("error.chat.restriction"));
                            } else if (result.equals("version")) {
                                GameUtil.messageDialog.showError(GameUtil.localize("error.version"));
                            } else if (result.equals("check")) {
                                GameUtil.messageDialog.showError(GameUtil.localize("error.serverCheck"));
                            } else {
                                MessagePopup msg = GameUtil.messageDialog;
                                if(msg != null) msg.dismiss();
                                try {
                                    JsonValue cuDb = chatService.parse(result);
                                    if(cuDb != null)
                                        showMessages(cuDb);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }});
               }
            }}).start();
        } else {
            // This path calls the server directly on the calling thread, which is also the draw
            // loop when called from u.
            String langStr = SaveManager.getInstance().getLanguage();
            String language = "ko";
            if (!langStr.equals("ko") || langToggle.isChecked())
                language = "en";
            String result = GameUtil.serverClient.fetchChat(language, language.equals("en")?lastWorldMsgId:lastKoMsgId);
                if(result != null && !result.equals("")) {
                    if (result.equals("restriction")) {
                        GameUtil.messageDialog.showError(GameUtil.localize("error.chat.restriction"));
                    } else if (result.equals("version")) {
                        GameUtil.messageDialog.showError(GameUtil.localize("error.version"));
                    } else if (result.equals("check")) {
                        GameUtil.messageDialog.showError(GameUtil.localize("error.serverCheck"));
                    } else {
                        MessagePopup msg2 = GameUtil.messageDialog;
                        if(msg2 != null) msg2.dismiss();
                        try {
                            JsonValue cuDb = chatService.parse(result);
                            if(cuDb != null)
                                showMessages(cuDb);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    /**
     * 0 means the window has not been opened yet. Both Y1 and u compare against it.
     */
    long lastRefreshTime = 0;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Polls every 30 s while the window is drawn. For example, if the last refresh was at
        // 10,000 ms, the next one fires once the clock passes 40,000 ms.
        if (System.currentTimeMillis() - lastRefreshTime > TimeUnit.SECONDS.toMillis(30)) { //30sec
            lastRefreshTime = System.currentTimeMillis(); //reset next refresh
            fetchMessages();
        }
    }

}
