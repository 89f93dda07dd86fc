/*
 * Shows four hero slots read from the barSlot table, each with a purchase count from 0 to 5 and a
 * button that buys one step with gold (grade 'A' heroes) or jewels (other grades), priced by the
 * current count. A purchase raises the hero's encrypted gradeExp by one and the slot's buyCnt by
 * one. A six-hour countdown resets the slots: when it runs out, refreshHeroes writes four newly
 * picked heroes with counts of zero. Paying 150 jewels through the refresh icon forces the same
 * reset. Y1 calls refreshHeroes, which builds the panels through onOpen and then calls onClose.
 * onClose re-checks every button in upgradeButtons against the current balances. expireTime and
 * lastResetTime hold the clock state that refreshHeroes and the per-frame u share.
 */
package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.db.ResultSet;
import game.hero.Hero2;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import widget.Slider;

import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HeroSlotScreen extends ChatWindowBase {
    private z1.q_2 contentPanel = new z1.q_2();
    /**
     * Both price tables are indexed by the slot's current buyCnt, so the first purchase of a grade
     * 'A' hero costs goldCosts[0] = 5000. The sixth entry is read only as the next price once a
     * slot reaches count 5.
     */
    final int[] goldCosts = {5000, 10000, 30000, 50000, 100000, 100000};
    final int[] jewelCosts = {10, 15, 20, 25, 30, 30};
    /**
     * expireTime holds an estimated current server time in milliseconds; u advances it by 1000
     * each second. lastResetTime is the stored time of the last slot reset.
     */
    private long expireTime = 0, lastResetTime = 0;
    /**
     * Starts at 1 in Y1 so the first frame after opening updates the timer at once, without
     * waiting a full second.
     */
    private float tickAccumulator = 0;
    /**
     * 21600 seconds is six hours, the length of one reset cycle.
     */
    private final int resetIntervalSeconds = 21600;
    private z1.ButtonMembers parentScreen;
    /**
     * Each button is named "btn_" plus its encrypted slot id, so onClose can recover the slot id
     * from the name alone.
     */
    private b2.b_2<z1.g_2> upgradeButtons;
    a2.n_2 itemListBoard;
    z1.k_2.a_2 barStyle;
    z1.g_2.a_2 buttonStyle;
    private z1.i_2 timerLabel;

    public HeroSlotScreen(String title, z1.z_2.d_2 style, z1.ButtonMembers btn) {
        super(title, style);
        z1.f_2 actor = new z1.f_2(GameUtil.getAtlas("gui").o("Title_bg"));
        actor.i0(240, -63, 220, 60);
        z1.i_2 titleLabel = new z1.i_2(GameUtil.getBundle().f("other.bar"), GameUtil.getTitleStyle());
        titleLabel.i0(240, -63, 220, 45);
        titleLabel.N0(1);
        L1().G0(actor);
        L1().G0(titleLabel);
        setWindowLayout(650, -50);
        O1(true);
        P1(false);
        Q1(false);
        parentScreen = btn;

        upgradeButtons = new b2.b_2<>();
        itemListBoard = new a2.n_2(new f1.o_2(new f1.o_2(GameUtil.getAtlas("gui").o("Item_List_Board"))));
        e1.b_2 barColor = new e1.b_2(0.1f, 0.85f, 0.1f, 0.75f);
        barStyle = new z1.k_2.a_2();
        barStyle.e = GameUtil.createColorDrawable(110, 18, barColor);
        barStyle.e.c(18);
        barStyle.e.n(0);
        buttonStyle = new z1.g_2.a_2();
        buttonStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
        buttonStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
        buttonStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));

        actor = new z1.f_2(GameUtil.getAtlas("icon").o("timer"));
        actor.q0(40, -65);
        L1().G0(actor);
        timerLabel = new z1.i_2("", GameUtil.getTextStyle());
        timerLabel.q0(75, -50);
        L1().G0(timerLabel);

        // Runs the paid refresh: spends 150 jewels, updates the jewel display, calls V1(null) on
        // boardDialog, and calls refreshHeroes(true), which re-rolls all four slots at once.
        a2.c_2 yes = new a2.c_2() {
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                try {
                    SaveManager.getInstance().spendJewels(false, 150);
                    StatusLabels.getInstance().refreshJewels();

                    GameUtil.boardDialog.V1(null);
                    refreshHeroes(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        actor = new z1.f_2(GameUtil.getAtlas("icon").o("ROUND_BTN_Refresh"));
        actor.q0(156, -65);
        actor.o(new a2.d_2() {
            @Override
            public void l(x1.f_2 evt, float x, float y) {
                SoundManager.getInstance().playClick();
                // The yes listener is passed to showConfirm together with the "150" price text, so
                // the jewels are spent only through that listener.
                GameUtil.showConfirm(HeroSlotScreen.this.K(), 'B', yes, "J", "150", GameUtil.getBundle().f("confirm.msg04"));
            }
        });
        L1().G0(actor);
    }

    @Override
    public void V1(x1.a_2 action) {
        // After the base call, P1(false) is also applied to the screen passed into the
        // constructor.
        super.V1(action);
        parentScreen.P1(false);
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.ui.Dialog Y1(x1.h_2 stage, x1.a_2 action) {
        SoundManager.getInstance().playClick();
        // Without a firstLoginTime there is no server time to count down from, so an error panel
        // is shown and null is returned instead of the window.
        if (GameUtil.firstLoginTime == null) {
            GameUtil.hideLoading();
            MessagePanel error = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
            error.setMessage(GameUtil.getBundle().f("error.connection"));
            stage.addActor(error);
            GameUtil.uiStage.f(error);
            return null;
        }
        // Passing false lets refreshHeroes decide from the clock whether a reset is due; it builds
        // the slot panels only when none exist yet.
        refreshHeroes(false);
        tickAccumulator = 1;

        return super.Y1(stage, action);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        z1.q_2 table = new z1.q_2();
        CipherUtil cipher = CipherUtil.getInstance();
        try {
            StringBuffer sb = new StringBuffer();
            // The slot ids are stored encrypted, so the four plain ids are encrypted first and
            // placed in an IN list for the query.
            sb.append("id in('").append(cipher.encrypt("slot1")).append("'");
            sb.append(",'").append(cipher.encrypt("slot2")).append("'");
            sb.append(",'").append(cipher.encrypt("slot3")).append("'");
            sb.append(",'").append(cipher.encrypt("slot4")).append("')");

            // Rows whose id equals one of the three fixed encrypted strings come first, in the
            // order listed, and every other row comes last. That order sets the panel index used
            // in each "panel_" name.
            ResultSet rs = SaveManager.getInstance().selectOrdered("barSlot", "id,heroId,buyCnt", sb.toString()," order by case when id = '2GFi7Bi7wdMuRwDKT0A3bA==' then 0 when id = '3juWXOZ6KvYNff0ww7CzIA==' then 1 when id = 'j1KB0pisX78b2FdlexjD7A==' then 2 else 3 end asc ");
            int index = 0;
            while (rs.next()) {
                String slotId = rs.getString("id");
                // heroId is mapped to a hero name through nameCache; getHeroData then gives the
                // grade, which picks the currency, and the type, which picks the idle animation
                // setup.
                String name = GameUtil.nameCache.get(rs.getString("heroId"));
                String cntStr = Integer.toString(index);
                int cnt = Integer.parseInt(rs.getString("buyCnt"));
                b2.s_2 t = SaveManager.getInstance().getHeroData(name);
                char grade = t.z("gradeType");
                char type = t.z("heroType");
                z1.q_2 table2 = new z1.q_2();
                z1.q_2 panel = new z1.q_2();
                panel.n0("panel_" + cntStr);
                panel.G1(itemListBoard);
                z1.f_2 label = new z1.f_2(GameUtil.getAtlas("gui").o("Coupon_window"));
                label.z0(130);
                label.m0(34);
                label.q0(10, 160);
                panel.G0(label);
                z1.i_2 nameLabel = new z1.i_2(GameUtil.getBundle().f("hero." + name), GameUtil.getNameStyle());
                nameLabel.q0(10, 167);
                nameLabel.z0(130);
                nameLabel.N0(1);
                panel.G0(nameLabel);
                z1.f_2 heroPanel = new z1.f_2(GameUtil.getAtlas("gui").o("heroPanel" + grade));
                heroPanel.i0(15, 40, 120, 120);
                panel.G0(heroPanel);
                Hero2 hero = new Hero2();
                // Type 'B' heroes, several named 'T' heroes and pet4 get their own
                // loadIdleAnimation arguments and sizes. Other 'T' heroes fall back to (47, 50)
                // and all remaining types to (45, 40).
                if (type == 'B') {
                    hero.loadIdleAnimation(60, 63, name);
                    hero.z0(106);
                    hero.m0(102);
                } else {
                    if (type == 'T') {
                        if(name.equals("ballista")) hero.loadIdleAnimation(55, 50, name);
                        else if(name.startsWith("tesla")) {
                            if(name.equals("tesla0")) {
                                hero.loadIdleAnimation(42, 50, name);
                                hero.z0(60);
                                hero.m0(90);
                            }else if(name.equals("tesla3")) {
                                hero.loadIdleAnimation(45, 45, name);
                                hero.z0(60);
                                hero.m0(100);
                            }else {
                                hero.loadIdleAnimation(58, 50, name);
                                hero.z0(35);
                                hero.m0(85);
                            }
                        }else if(name.equals("magic1")) hero.loadIdleAnimation(51, 40, name);
                        else if(name.equals("magic2")) hero.loadIdleAnimation(49, 55, name);
                        else hero.loadIdleAnimation(47, 50, name);
                    }else if(name.equals("pet4")) {
                        // pet4 is the only hero here that sets bossFlag before its animation is
                        // loaded.
                        hero.bossFlag = true;
                        hero.loadIdleAnimation(69, 36, name);
                    }else hero.loadIdleAnimation(45, 40, name);
                }

                panel.G0(hero);
                // Bounds 0 to 5 in steps of 1 match the buy limit checked in the click handler;
                // the stored count is applied with Z0.
                final z1.k_2 slider = new z1.k_2(0, 5, 1, false, barStyle);
                slider.i0(15, 10, 120, 20);
                slider.Z0(cnt);
                panel.G0(slider);
                z1.i_2 label2 = new z1.i_2((int) slider.S0() + " / " + (int) slider.O0(), GameUtil.getTextStyle());
                label2.N0(1);
                label2.i0(15, 10, 120, 20);
                panel.G0(label2);
                table2.f1(panel).C(150).m(200).r(2);
                table2.F1();

                z1.g_2 btn = new z1.g_2(buttonStyle);
                // The name carries the encrypted slot id; onClose strips the "btn_" prefix to
                // query barSlot again.
                btn.n0("btn_" + slotId);
                upgradeButtons.f(btn);
                z1.f_2 icon;
                if (grade == 'A') {
                    icon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
                } else {
                    icon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
                }
                icon.q0(7, 16);
                btn.G0(icon);
                // A buyCnt outside 0 to 5 throws here, and the outer catch ends the loop, so any
                // later slots are not built.
                int cost = grade == 'A' ? goldCosts[cnt] : jewelCosts[cnt];
                // The "%,d" pattern groups digits with commas under the Korean locale, so 10000 is
                // shown as "10,000".
                final z1.i_2 label3 = new z1.i_2(String.format(Locale.KOREA, "%,d", cost), GameUtil.getPriceStyle());
                label3.i0(40, 16, 80, 30);
                label3.N0(1);
                btn.G0(label3);
                table2.f1(btn).C(140).m(60);
                btn.o(new a2.c_2() {
                    @Override
                    public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                        z1.g_2 b = ((z1.g_2) actor);
                        try {
                            // Balances and buyCnt are re-read on every click instead of using
                            // values captured when the panel was built, so repeated clicks always
                            // price from the current stored count.
                            long jc = Long.parseLong(SaveManager.getInstance().getJewels(false));
                            long gc = Long.parseLong(SaveManager.getInstance().getGold(false));
                            ResultSet rs = SaveManager.getInstance().select("barSlot", "buyCnt,heroId", "id='" + slotId + "'");
                            if (rs.next()) {
                                String heroId = rs.getString("heroId");
                                int cnt = Integer.parseInt(rs.getString("buyCnt"));
                                ResultSet rs2 = SaveManager.getInstance().select("hero", "gradeExp", "id='" + heroId + "'");
                                if (rs2.next()) {
                                    // Returning at count 5 or above keeps nextIndex at no more
                                    // than 5, within the six-entry price arrays. Example: cnt 4
                                    // gives cost goldCosts[4] = 100000 and nextCost goldCosts[5] =
                                    // 100000.
                                    if(cnt>=5){ b.R1(true); return;}
                                    // gradeExp is stored encrypted, so it is decrypted to an int
                                    // here and re-encrypted after adding one.
                                    int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs2.getString("gradeExp")));
                                    String sql2 = "";
                                    int cost = 0;
                                    int nextIndex = cnt+1;
                                    int nextCost = 0;
                                    if(grade == 'A') {
                                        cost = goldCosts[cnt];
                                        nextCost = goldCosts[nextIndex];
                                    }else {
                                        cost = jewelCosts[cnt];
                                        nextCost = jewelCosts[nextIndex];
                                    }

                                    if(grade == 'A') {
                                        // If the price is more than the balance, R1(true) is
                                        // called, an error message is shown, and nothing is spent
                                        // or written.
                                        if(cost > gc){
                                            b.R1(true);
                                            MessagePanel error = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
                                            error.setMessage(GameUtil.getBundle().f("error.gold"));
                                            HeroSlotScreen.this.K().Z(error);
                                            GameUtil.uiStage.f(error);
                                            return;
                                        }else{
                                            SaveManager.getInstance().spendGold(false, cost);
                                            StatusLabels.getInstance().refreshGold();
                                        }
                                    }else {
                                        if(cost > jc){
                                            b.R1(true);
                                            MessagePanel error = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
                                            error.setMessage(GameUtil.getBundle().f("error.jewel"));
                                            HeroSlotScreen.this.K().Z(error);
                                            GameUtil.uiStage.f(error);
                                            return;
                                        }else{
                                            SaveManager.getInstance().spendJewels(false, cost);
                                            StatusLabels.getInstance().refreshJewels();
                                        }
                                    }
                                    // Quest progress and the effect run only after the currency
                                    // has been spent.
                                    QuestManager.getInstance().addProgress( 'B', 1);
                                    SoundManager.getInstance().play("click3");
                                    LevelUpEffect levelUp = com.badlogic.gdx.utils.Pools.obtain(LevelUpEffect.class);
                                    levelUp.play(8, 10, '2');
                                    ((z1.q_2) HeroSlotScreen.this.Q0("panel_" + cntStr)).G0(levelUp);
                                    GameUtil.uiStage.f(levelUp);
                                    String exp = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp+1));
                                    // The barSlot count update is passed to updateHero together
                                    // with the hero's gradeExp change; its leading semicolon makes
                                    // it a separate statement.
                                    sql2 = ";update barSlot set buyCnt='"+nextIndex+"' where id='"+slotId+"'";
                                    SaveManager.getInstance().updateHero("gradeExp",exp,heroId,sql2);
                                    slider.Z0(nextIndex);
                                    label2.T0((int) slider.S0() + " / " + (int) slider.O0());
                                    label3.T0(String.format(Locale.KOREA, "%,d", nextCost));
                                    // cnt still holds the count read before this purchase. A slot
                                    // that has just reached 5 is handled by the onClose call that
                                    // follows.
                                    if(cnt>=5) b.R1(true);
                                    // Despite its name, onClose here only re-checks every button
                                    // against the balances left after this purchase.
                                    onClose();
                                }
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The first three slot tables are added with t(10) and the fourth without it.
                if (index < 3) {
                    table.f1(table2).t(10);
                } else table.f1(table2);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentPanel.f1(table).C(650).m(320);
        T1().f1(contentPanel).C(650).m(380).u(50);
    }

    @Override
    public void onClose() {
        // Both balances are read once and reused for every button in the loop.
        long gc = Long.parseLong(SaveManager.getInstance().getGold(false));
        long jc = Long.parseLong(SaveManager.getInstance().getJewels(false));
        CipherUtil.getInstance();
        try {
            for(int i=0; i<upgradeButtons.size; i++){
                z1.g_2 btn = upgradeButtons.get(i);
                String slotId = btn.C().replace("btn_","");
                ResultSet rs = SaveManager.getInstance().select("barSlot", "buyCnt,heroId", "id='" + slotId + "'");
                if (rs.next()) {
                    String name = GameUtil.nameCache.get(rs.getString("heroId"));
                    char grade = SaveManager.getInstance().getHeroData(name).z("gradeType");
                    int cnt = Integer.parseInt(rs.getString("buyCnt"));
                    // A slot that has reached count 5 always gets R1(true), whatever the balances
                    // are.
                    if(cnt >= 5){ btn.R1(true); continue;}
                    int cost = 0;
                    if(grade == 'A') cost = goldCosts[cnt];
                    else cost = jewelCosts[cnt];
                    // For the others, R1 follows affordability. Example: a grade 'A' slot at count
                    // 2 costs 30000, so with 25000 gold it gets R1(true).
                    if(grade=='A') {if(cost>gc)btn.R1(true); else btn.R1(false);}
                    else {if(cost>jc)btn.R1(true); else btn.R1(false);}
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshHeroes(boolean bool) {
        try {
            // With false, the clock decides whether a reset is due; true skips that check and
            // re-rolls at once.
            if (!bool) {
                loadExpireTime();
                if (expireTime > 0) {
                    lastResetTime = SaveManager.getInstance().getBarResetTime();
                    // With no stored reset time yet, expireTime run through truncateTime with an
                    // hour-level pattern becomes the first reset point, and it is saved.
                    if (lastResetTime <= 0) {
                        lastResetTime = GameUtil.truncateTime(expireTime, "yyyy-MM-dd HH");
                        SaveManager.getInstance().setBarResetTime(lastResetTime);
                    }
                    long diff = (expireTime - lastResetTime) / 1000;
                    if (diff >= resetIntervalSeconds) {
                        // Once a full interval has passed, the stored value is read again and
                        // checked a second time before a new reset point is saved and bool is
                        // switched to true.
                        lastResetTime = SaveManager.getInstance().getBarResetTime();
                        if ((expireTime - lastResetTime) / 1000 >= resetIntervalSeconds) {
                            lastResetTime = GameUtil.truncateTime(expireTime, "yyyy-MM-dd HH");
                            SaveManager.getInstance().setBarResetTime(lastResetTime);
                            bool = true;
                        }
                    }

                    // Converts remaining seconds to hh:mm:ss. Example: 3661 seconds elapsed leaves
                    // 17939, which is 4 h, 58 min and 59 s, shown as "04:58:59".
                    diff = resetIntervalSeconds - diff;
                    long o = diff / 3600;
                    long o2 = diff % 3600 / 60;
                    long o3 = diff % 3600 % 60;
                    String o_str = Long.toString(o);
                    String o2_str = Long.toString(o2);
                    String o3_str = Long.toString(o3);
                    if (o < 10) o_str = "0" + o_str;
                    if (o2 < 10) o2_str = "0" + o2_str;
                    if (o3 < 10) o3_str = "0" + o3_str;
                    StringBuffer sb = new StringBuffer();
                    sb.append(o_str).append(":").append(o2_str).append(":").append(o3_str);
                    timerLabel.T0(sb.toString());
                    sb = null;
                }
            }
            if (bool) {
                // pickBarHeroes must return at least four names; each is mapped to a heroId
                // through textCache and written with a buyCnt of '0'.
                String[] slist = GameUtil.pickBarHeroes();
                String[] idlist = {"slot1", "slot2", "slot3", "slot4"};
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    String heroId = GameUtil.textCache.get(slist[i]);
                    String id = CipherUtil.getInstance().encrypt(idlist[i]);
                    sb.append("update barSlot set heroId='");
                    sb.append(heroId);
                    sb.append("'");
                    sb.append(" ,buyCnt='0'");
                    sb.append(" where id='").append(id).append("' ");
                    sb.append(";");
                }
                // All four slot updates run as one batch of semicolon-separated statements.
                SaveManager.getInstance().executeBatch(sb.toString());
                // The old panels and buttons are dropped before onOpen rebuilds them from the new
                // rows, so upgradeButtons holds no stale slot buttons.
                contentPanel.p();
                T1().p();
            	upgradeButtons.clear();
                onOpen();
            }else {
            	// Without a reset, panels are built only on the first call, when contentPanel is
            	// still empty.
            	if(contentPanel.getChildren().size==0) onOpen();
            }
            // Button states are refreshed on both paths, so affordability matches the balances
            // after any reset or jewel spend.
            onClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Estimates the current server time from the last synced server time and the local clock.
    public void loadExpireTime() throws BadPaddingException, IllegalBlockSizeException {
        // Example: a firstLoginTime of 1,000,000 and a lastLoginTime of 500,000, read at a local
        // time of 503,000, give 1,003,000. A value of 0 or less is left unchanged and turns off
        // the timer in u.
        long nt = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
        expireTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
        if (expireTime > 0) {
            expireTime = expireTime + (com.badlogic.gdx.utils.TimeUtils.millis() - nt);
        }
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        if (GameUtil.firstLoginTime == null || expireTime <= 0) return;
        // Advances the countdown to the next slot reset once per second.
        tickAccumulator += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // expireTime moves forward by a fixed 1000 ms per tick, not by reading the clock again.
        // The elapsed time since the last reset is measured against that value.
        if (tickAccumulator >= 1.0f) {
            tickAccumulator = 0;
            expireTime += 1000;
            long diff = (expireTime - lastResetTime) / 1000;
            // Only once more than 21600 seconds have passed does it call V1(null), this class's
            // override, and skip the label update for that tick.
            if (diff > resetIntervalSeconds) {
                V1(null);
                return;
            }
            // The same hh:mm:ss formatting as refreshHeroes; 59 seconds remaining shows as
            // "00:00:59".
            diff = resetIntervalSeconds - diff;
            long o = diff / 3600;
            long rest = diff % 3600;
            long o2 = rest / 60;
            long o3 = rest % 60;
            String o_str = Long.toString(o);
            String o2_str = Long.toString(o2);
            String o3_str = Long.toString(o3);
            if (o < 10) o_str = "0" + o_str;
            if (o2 < 10) o2_str = "0" + o2_str;
            if (o3 < 10) o3_str = "0" + o3_str;
            StringBuffer sb = new StringBuffer();
            sb.append(o_str).append(":").append(o2_str).append(":").append(o3_str);
            timerLabel.T0(sb.toString());
            sb = null;
        }
    }
}
