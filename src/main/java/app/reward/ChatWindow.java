/*
 * Builds and runs a two-channel chat panel with a Korean list and a world list, each in its own
 * scroll view at the same spot, and a toggle button that picks which one shows. Messages arrive
 * from GameUtil.serverClient in two ways: fetchMessages, which runs on the first Y1, on the first
 * switch to a list and from u every 30 s, or the reply to sendChat. Both paths hand the parsed
 * records to showMessages. Each list remembers the id of the last message it added and sends that
 * id with the next request for its language. Sending is limited by a daily count kept in
 * SaveManager; Y1 refills it to 30 and each accepted send lowers it by one.
 */
package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.graphics.Color;
import app.graphics.SpriteBatch;
import app.graphics.TextureRegion;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.system.InputDialog;
import com.badlogic.gdx.Gdx;
import app.ui.core.Actor;
import app.ui.core.Event;
import app.ui.core.InputEvent;
import app.ui.core.Stage;
import app.ui.listener.ClickListener;
import app.ui.listener.ClickListener2;
import app.ui.listener.TextureDrawable;
import app.ui.widget.Button;
import app.ui.widget.Cell;
import app.ui.widget.Group;
import app.ui.widget.Image;
import app.ui.widget.Label;
import app.ui.widget.ScrollPane;
import app.ui.widget.Table;
import app.ui.widget.Window;
import com.badlogic.gdx.utils.TimeUtils;
import app.util.JsonParser;
import app.util.MonsterData;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import java.util.concurrent.TimeUnit;

public class ChatWindow extends ChatWindowBase {
	
    /**
     * May be null. When it is set, the V1 override passes false to its P1 before handing on to
     * super.V1.
     */
    z1.ButtonMembers parentWindow;
    /**
     * Its L1() result selects the channel throughout: true means the World list and the en
     * language code, false means the Korea list and ko.
     */
    Button langToggle;
    Image refreshIcon;
    /**
     * The send path and showMessages read langLabel's text ("World" or "Korea") back to choose the
     * channel, so it must change together with the toggle. countLabel shows the sends left today.
     */
    Label langLabel, countLabel;
    /**
     * Starts true, is cleared when a fetch starts on a separate thread, and is set back when that
     * fetch finishes. A fetch requested while one is still running runs inline on the caller.
     */
    volatile boolean canStartFetch = true;
	/**
	 * One drawable shared as the background of every message and help row.
	 */
	TextureDrawable bubbleSkin = null;

    Table koChatList = null;
    Table worldChatList = null;

    ScrollPane koChatView, worldChatView;

    /**
     * Id of the newest message added to each list, sent with every fetch and send for that
     * language. It stays empty until the first record of that language arrives.
     */
    String lastKoMsgId = "";
    String lastWorldMsgId = "";
    /**
     * Message rows per list, raised in showMessages and lowered when the oldest row is dropped.
     * Help rows are not counted.
     */
    int koMsgCount = 0;
    int worldMsgCount = 0;

    /**
     * Set once a list has been filled, so switching back to it only swaps the views and makes no
     * new fetch.
     */
    boolean worldHistoryLoaded = false, koHistoryLoaded = false;

    /**
     * Each entry found in outgoing text is removed before sending. The entries are passed to
     * replaceAll, so they are read as regular expressions.
     */
    String[] bannedWords = new String[]{"미친", "씨발", "씨 발", "ㅆㅂ", "섹스", "좆", "씨댕", "썅", "창녀", "병신", "새끼", "개새끼", "fuck you", "fuckyou", "fuckking", "garbage"};

    /**
     * Set when Y1 refills the allowance. The next showMessages call clears it and appends one help
     * row to the visible list.
     */
    boolean helpPending = false;
    /**
     * Read once at construction and compared with each sender name to colour the player's own
     * messages.
     */
    String myNickname = "";
    /**
     * Parses server replies into MonsterData records through q.
     */
    JsonParser chatService;
	
	public ChatWindow(String name, Window.DialogConfig cfg, z1.ButtonMembers parent) {
		super(name, cfg);

        this.parentWindow = parent;

        // -- Background
        Image bg = new Image(GameUtil.getAtlas("gui").o("Item_List_Board"));
        bg.i0(50, 0, 550, 600);
        G0(bg);

        // Top
        Image topImage = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
        topImage.i0(590, 545, 50, 50);
        // Plays the UI click and calls V1(null), so the parent's P1(false) runs first.
        topImage.o(new ClickListener2() { public void l(InputEvent event, float x, float y) {
            SoundManager.getInstance().playUiClick();
            ChatWindow.this.V1(null);
        }});
        G0(topImage);
        Button.ButtonStyle stl = new Button.ButtonStyle();
        stl.a = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
        stl.b = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
        stl.f = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
        langToggle = new Button(stl);
        langToggle.i0(80,515,145,60);
        G0(langToggle);
        refreshIcon = new Image(GameUtil.getAtlas("icon").o("Simple_ICON_Refresh_Yellow"));
        refreshIcon.i0(8, 21, 25, 25);
        langToggle.G0(refreshIcon);
        langLabel = new Label("", GameUtil.getSkinStyleC());
        langLabel.i0(37, 22, 60, 20);
        langLabel.N0(1);
        langToggle.G0(langLabel);
        Image bubbleIcon = new Image(GameUtil.getAtlas("icon").o("Simple_ICON_Text-Balloon_Gray"));
        bubbleIcon.i0(105, 22, 28, 26);
        langToggle.G0(bubbleIcon);
        countLabel = new Label("", GameUtil.getSkinStyleC());
        countLabel.i0(105, 12, 30, 20);
        countLabel.N0(1);
        langToggle.G0(countLabel);
        // The initial state follows the saved language. For ko the toggle gets P1(false) and the
        // refresh icon is shown; otherwise P1(true) and the icon is hidden.
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            langToggle.P1(false);
            refreshIcon.y0(true);
        } else {
            langToggle.P1(true);
            refreshIcon.y0(false);
        }
        // Each click swaps the visible view. fetchMessages runs only the first time a list is
        // shown; the early returns keep later switches from hitting the server.
        langToggle.o(new ClickListener() {
            public void b(ClickListener.ClickEvent event, Actor button) {
                if (((Button)event.getTarget()).L1()) {
                    langLabel.T0("World");
                    koChatView.y0(false);
                    worldChatView.y0(true);
                    if (worldHistoryLoaded) return;
                    worldHistoryLoaded = true;
                } else {
                    langLabel.T0("Korea");
                    koChatView.y0(true);
                    worldChatView.y0(false);
                    if (koHistoryLoaded) return;
                    koHistoryLoaded = true;
                }
                fetchMessages();
            }
        });
        chatService = new JsonParser();
        // Top
        Button textBase = new Button(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Coupon_window"))));
        textBase.i0(230, 515, 340, 60);
        Label titleText2 = new Label(GameUtil.localize("other.input.message"), GameUtil.getSkinStyleF());
        titleText2.i0(10, 0, 310, 60);
        textBase.G0(titleText2);
        // Receives the typed text. It re-checks the user id, drops blank input, strips banned
        // words and caps the length before anything is sent.
        InputDialog.InputCallback callback = new InputDialog.InputCallback() {
            public void a(String text) {
                MessagePanel messageDialog;
                if(!GameUtil.serverClient.isConnected()) {
                    messageDialog = Pools.obtain(MessagePanel.class);
                    messageDialog.show(GameUtil.getBundle().f("error.connection"));
                    K().Z(messageDialog);
                    if (GameUtil.uiStage != null)
                         GameUtil.uiStage.f(messageDialog);
                }
                if(!SaveManager.getInstance().hasUserId()) {
                     messageDialog = Pools.obtain(MessagePanel.class);
                     messageDialog.showFor(GameUtil.getBundle().f("error.userError"), 6.0f);
                     K().Z(messageDialog);
                     if(GameUtil.uiStage != null)
                          GameUtil.uiStage.f(messageDialog);
                    return;
                }
                if(text != null && text.trim().length() == 0) return;
                int b;
                // Banned words are removed in array order, and an entry is replaced only if
                // indexOf finds it.
                for(b = 0; b < bannedWords.length; ++b) {
                       String item = bannedWords[b];
                       if(text.indexOf(item) > -1)
                            text = text.replaceAll(item, "");
                }
                try {
                    // World messages are cut to 105 characters and Korean ones to 65. For example,
                    // a 120-character World text keeps its first 105.
                    if(langLabel.L0().toString().equals("World")) {
                          if(text.length() >= 105)
                               text = text.substring(0, 105);
                    } else if(text.length() >= 65)
                          text = text.substring(0, 65);
                    // Each two-character sequence backslash-n becomes a space, and each single
                    // quote is doubled, so it's becomes it''s.
                    text = text.replaceAll("\\\\n", " ").replaceAll("\\\'", "\'\'").replaceAll("\\\\n", " ");
                    // A final copy is needed so the posted Runnable can capture the cleaned text.
                    final String sanitized = text;
                    // Shows the sending popup. The reply handler dismisses it through
                    // GameUtil.messageDialog.
                    MessagePopup msg = GameUtil.getMessageDialog();
                    msg.setMessage(GameUtil.getBundle().f("other.send"));
                    msg.Y1(K(), null);
                    // The Runnable is posted through Gdx.app.postRunnable, so sendChat runs later
                    // on the application's main loop, not on a separate thread. It sends the last
                    // id of the chosen list.
                    Gdx.app.postRunnable(new Runnable() { public void run() {
                       try {
                            String langStr = langLabel.L0().toString();
                            String r = GameUtil.serverClient.sendChat(sanitized, langStr.equals("World") ? "en" : "ko", langStr.equals("World") ? lastWorldMsgId : lastKoMsgId);
                            if(GameUtil.messageDialog != null)
                                 GameUtil.messageDialog.dismiss();
                            GameUtil.discard("result=" + r);
                            if(r != null && !r.equals("")) {
                                 // restriction, version and check are the server's error replies,
                                 // and each shows its own localized error. An empty or null reply
                                 // does nothing.
                                 if(r.equals("restriction")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.chat.restriction"));
                                 } else if(r.equals("version")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.version"));
                                 } else if(r.equals("check")) {
                                      GameUtil.messageDialog.showError(GameUtil.localize("error.serverCheck"));
                                 } else {
                                      // Any other reply counts as a sent message: the allowance
                                      // drops by one but never below zero (1 becomes 0, a stored 0
                                      // stays 0). The reply is then parsed and shown as new
                                      // records.
                                      int i = SaveManager.getInstance().getChatCnt();
                                      if((--i) <= 0) i = 0;
                                      SaveManager.getInstance().setChatCnt(i);
                                      countLabel.U0(i);
                                      MonsterData cuDb = chatService.q(r);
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
            public void b() {}
       };
       // Tapping the input box checks, in order, the server connection, the stored user id and the
       // remaining allowance, and each failure shows a pooled MessagePanel.
       textBase.o(new ClickListener2() { public void l(InputEvent event, float x, float y) {
           MessagePanel p;
           if(!GameUtil.serverClient.isConnected()) {
              p = Pools.obtain(MessagePanel.class);
              p.show(GameUtil.getBundle().f("error.connection"));
              K().Z(p);
              if(GameUtil.uiStage !=null)
                    GameUtil.uiStage.f(p);
              return;
           }
           if(!SaveManager.getInstance().hasUserId()) {
                p = Pools.obtain(MessagePanel.class);
                p.showFor(GameUtil.getBundle().f("error.userError"), 6.0f);
                K().Z(p);
                if(GameUtil.uiStage !=null)
                     GameUtil.uiStage.f(p);
                return;
           }
           // A count of zero or less blocks input until Y1 refills it.
           if(SaveManager.getInstance().getChatCnt() <= 0) {
               p = Pools.obtain(MessagePanel.class);
               p.showFor(GameUtil.getBundle().f("error.useErro"), 5.0f);
               K().Z(p);
               if(GameUtil.uiStage !=null)
                    GameUtil.uiStage.f(p);
               return;
           } 
           // Opens the libGDX text input with empty title, text and hint. The entered text reaches
           // callback.a, and b() is left empty.
           Gdx.input.getTextInput(callback, "", "", "");
         }});
        G0(textBase);
        bubbleSkin = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("dropbox_C-board")));
        koChatList = new Table().I1();        
        // Both views share one style and the same bounds, so they overlap. Only the visibility set
        // by the toggle decides which one is seen.
        ScrollPane.ScrollPaneStyle sPan = new ScrollPane.ScrollPaneStyle();
        koChatView = new ScrollPane(koChatList, sPan);
        koChatView.i0(60, 25, 530, 485);
        G0(koChatView);
        worldChatList = new Table().I1();
        worldChatView = new ScrollPane(worldChatList, sPan);
        worldChatView.i0(60, 25, 530, 485);
        G0(worldChatView);
        myNickname = SaveManager.getInstance().getUserNm();
	}


    @Override
    public void V1(Stage stage) {
        if(parentWindow != null)
              parentWindow.P1(false);
        super.V1(stage);
     }

    /**
     * Each time it runs it re-syncs the toggle, label and views with the saved language, refills
     * the daily allowance, and makes the first fetch.
     */
    @Override
    public Group Y1(Event event, Stage stage) {
        Group d = super.Y1(event, stage);
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            if (!refreshIcon.W())
                refreshIcon.y0(true);
            langToggle.R1(false);
            if (langToggle.L1()) {
                langLabel.T0("World");
                koChatView.y0(false);
                worldChatView.y0(true);
            } else {
                langLabel.T0("Korea");
                koChatView.y0(true);
                worldChatView.y0(false);
                // lastRefreshTime is above zero only after an earlier Y1 has fetched. On the very
                // first call, the fetch at the end of this method covers the list instead.
                if (!koHistoryLoaded && lastRefreshTime > 0) {
                    koHistoryLoaded = true;
                    fetchMessages();
                }
            }
        } else {
            if (refreshIcon.W())
                refreshIcon.y0(false);
            langToggle.R1(true);
            langLabel.T0("World");
            koChatView.y0(false);
            worldChatView.y0(true);
            if (!worldHistoryLoaded && lastRefreshTime > 0) {
                worldHistoryLoaded = true;
                fetchMessages();
            }
        }
        int i = SaveManager.getInstance().getChatCnt();
        // Refill the daily chat allowance once a day has passed since the last refill
        if (GameUtil.firstLoginTime!=null && i < 30) {
            try {
                // The current time is estimated as the decrypted first-login time plus the
                // milliseconds elapsed since the decrypted last-login time. A failed decrypt or
                // parse is caught, and the count is left as it is.
                long max = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
                if (max > 0) {
                    max += (TimeUtils.millis() - Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime)));
                    long loginT = SaveManager.getInstance().getChatTime();
                    // A stored chat time of 0 means no refill has happened yet, so the allowance
                    // is filled at once.
                    if (loginT == 0) {
                        long formatTime = GameUtil.formatAndParseDate(max, "yyyy-MM-dd");
                        SaveManager.getInstance().setChatTime(formatTime);
                        SaveManager.getInstance().setChatCnt(30);
                        i = 30;
                        helpPending = true;
                    } else {
                        long diff = (max - loginT);
                        long diffSec = diff / 1000;

                        // Refills only after a full day. For example, a stored time T and an
                        // estimate of T + 90,000,000 ms give 90,000 s, which is at least 86,400,
                        // so the count goes back to 30 and the stored time is moved to the value
                        // formatAndParseDate returns for the yyyy-MM-dd pattern.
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
        countLabel.U0(i);
        // Runs the first fetch only once. Setting lastRefreshTime also starts the 30-second timer
        // in u.
        if (lastRefreshTime == 0) {
            fetchMessages();
            lastRefreshTime = System.currentTimeMillis();
        }
        return d;
    }

    /**
     * Adds one bubble row per new record to the list named by its chatType. It then adds any
     * pending help row and updates the visible view and its history flag.
     */
    public void showMessages(MonsterData cuDb) {
        MonsterData.DataRecordIterator it = cuDb.iterator();
        while(it.hasNext()) {
             Table messageTable;
             MonsterData cudata = it.next();
             String id = cudata.L("msgId");
             String locale = cudata.L("chatType");
             String username = cudata.L("userNm");
             // Rows get the name tbl_<id> through n0, and a record is skipped whenever Q0 returns
             // non-null for that name.
             if(Q0("tbl_" + id) != null) continue;

             // Drops the first cell of a list whose count is above 50, whatever list the new
             // record goes to. The Korean count is tested first; the world count is tested only
             // when the Korean one is 50 or less.
             if (koMsgCount > 50) {
                 koChatList.getCells().removeIndex(0).clearActor();
                 koMsgCount--;
             } else if (worldMsgCount > 50) {
                 worldChatList.getCells().removeIndex(0).clearActor();
                 worldMsgCount--;
             }

             messageTable = new Table();
             messageTable.n0("tbl_" + id);
             messageTable.G1(bubbleSkin);
             Label infoLabel = new Label(username, GameUtil.getSkinStyleF());
             // The player's own name is green, the fixed system sender name is olive and everyone
             // else is grey.
             infoLabel.setColor(username.equals(myNickname)?Color.GREEN:username.equals("Final Castle")?Color.OLIVE:Color.GRAY);
             infoLabel.i0(15, 60, 200, 20);
             infoLabel.N0(8);
             messageTable.G0(infoLabel);
             final String message = cudata.L("chatMsg");
             Label msgLabel;
             // Text with any Hangul jamo or syllable uses style F; all other text uses style I.
             if (message.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                msgLabel = new Label(message, GameUtil.getSkinStyleF());
             } else {
                msgLabel = new Label(message, GameUtil.getSkinStyleI());
             }
             msgLabel.i0(15, 8, 470, 45);
             msgLabel.N0(8);
             msgLabel.V0(true);
             if(username.equals("Final Castle"))
                 msgLabel.k0(Color.x);
             messageTable.G0(msgLabel);
             ui.Cell<Table> cCell;
             // Only chatType ko goes to the Korean list. Any other value goes to the world list,
             // and that list's last id is updated to this record.
             if(locale.equals("ko")) {
                 lastKoMsgId = id;
                 koMsgCount += 1;
                 cCell = koChatList.f1(messageTable).C(500.0f).m(90.0f);
             } else {
                 lastWorldMsgId = id;
                 worldMsgCount += 1;
                 cCell = worldChatList.f1(messageTable).C(500.0f).m(90.0f);
             }
             cCell.r(5f).w();
        }
        // The help row goes to the list matching langLabel, not to the one the records went to.
        if (helpPending) {
            helpPending = false;
                String guideMessage = GameUtil.localize("error.chat.help");
                Table helpRow = new Table();
                helpRow.G1(bubbleSkin);
                Label helpLabel = new Label(guideMessage, GameUtil.getSkinStyleF());
                helpLabel.i0(15, 10, 470, 65);
                helpLabel.N0(8);
                helpLabel.k0(Color.x);
                helpRow.G0(helpLabel);
                ui.Cell<Table> cCell;
                if (!langLabel.L0().toString().equals("World")) {
                    cCell = koChatList.f1(helpRow).C(500.0f).m(90.0f);
                } else {
                    cCell = worldChatList.f1(helpRow).C(500.0f).m(90.0f);
                }
                cCell.r(5f).w();
        }
        // Marks the shown list as loaded, so switching back to it later will not fetch again.
        if (langLabel.L0().toString().equals("World")) {
            worldChatView.c1();
            worldChatView.w1(0, 0, 0, 0);
            worldHistoryLoaded = true;
        } else {
            koChatView.c1();
            koChatView.w1(0, 0, 0, 0);
            koHistoryLoaded = true;
        }
    }

    /**
     * Asks the server for messages newer than the last id of the current channel and passes the
     * records to showMessages. It runs on a new thread when canStartFetch allows, otherwise
     * inline.
     */
    public void fetchMessages() {
        MessagePopup msg = GameUtil.getMessageDialog();
        msg.setMessage(GameUtil.localize("other.wait"));
        msg.Y1(K(), null);
        // Cleared before the thread starts, so a second call that comes in while this one runs
        // takes the inline branch.
        if (canStartFetch) {
            canStartFetch = false;
            new Thread(new Runnable() { public void run() {
                try {
                String langStr = SaveManager.getInstance().getLanguage();
                String language = "ko";
                // Uses en when the saved language is not ko or when langToggle.L1() is true, and
                // ko otherwise. The matching last id is sent with the request.
                if (!langStr.equals("ko") || langToggle.L1())
                    language = "en";
                String result = GameUtil.serverClient.fetchChat(language, language.equals("en")?lastWorldMsgId:lastKoMsgId);
                if(result != null && !result.equals("")) {
                    // The reply is handled in a posted Runnable so the widgets change on the
                    // application's main loop, not on the worker thread.
                    Gdx.app.postRunnable(new Runnable() { public void run() {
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
                                    MonsterData cuDb = chatService.q(result);
                                    if(cuDb != null)
                                        showMessages(cuDb);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }});
               }
                } finally {
                    // Resetting in finally lets later fetches use a thread again even when
                    // fetchChat throws.
                    canStartFetch = true;
                }
            }}).start();
        } else {
            // Same request and reply handling as the threaded branch, done directly on the calling
            // thread.
            String langStr = SaveManager.getInstance().getLanguage();
            String language = "ko";
            if (!langStr.equals("ko") || langToggle.L1())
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
                            MonsterData cuDb = chatService.q(result);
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
     * Stays 0 until the first Y1 fetch. After that, Y1 uses it to tell a first open from a later
     * one, and u uses it as the 30-second refresh timer.
     */
    long lastRefreshTime = 0;

    @Override
    public void u(SpriteBatch batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        // After super.u, any call more than 30 s after lastRefreshTime moves the time forward
        // first and then fetches. For example, a call 31 s after a fetch fetches again, and the
        // next one due is 30 s later.
        if (System.currentTimeMillis() - lastRefreshTime > TimeUnit.SECONDS.toMillis(30)) { //30sec
            lastRefreshTime = System.currentTimeMillis(); //reset next refresh
            fetchMessages();
        }
    }

}
