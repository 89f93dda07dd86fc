/*
 * Shows the stored-stone bar (a progress bar, a stone icon and a "current / max" label) and keeps
 * it in step with the save data and with the Dwarf actors it owns. The constructor loads the dwarf
 * option table. init must then run before draw, tryAdvance, applyOfflineProgress or setLevel,
 * because it builds the bar, the six work and rest slots and the restored dwarves. Stones are
 * added one at a time by tryAdvance or in bulk by applyOfflineProgress, which works from the time
 * since each dwarf's last mining time. A click takes all stones, after fetching the server time on
 * a background thread and applying the result on the render thread through postRunnable. tickCount
 * is shared by these paths: once any of them raises it above zero, the idle check in draw stops.
 */
package game.ui;

import app.core.Game;
import app.db.ResultSet;
import app.enemy.Dwarf;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.reward.MessagePopup;
import app.stage.MainScreen;
import com.badlogic.gdx.Gdx;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import u1.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import game.ui.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.LinkedHashMap;

public class DwarfPanel extends Actor {
    Group group;
    public ProgressBar progress;
    private Label label;
    MoveToAction glow;
    Image icon;
    float posX = 0, posY = 0;
    /**
     * Set while a click's server request is pending so a second click is ignored. Only the posted
     * result or a caught exception clears it.
     */
    boolean busy = false;
    Array<Dwarf> dwarves;
    /**
     * Per-dwarf option entries keyed by id, each holding defaultData and a levelTbl. Only dwarf01
     * (bar maximum) and dwarf03 (seconds per stone) are read.
     */
    private JsonValue dwarfTable = null;
    /**
     * Seconds per stone for each dwarf. It stays 90 unless the table supplies a value, and it is
     * passed to each dwarf in addDwarf and pushed again through setThreshold in setLevel.
     */
    private float interval = 90.0f;
    /**
     * Idle seconds counted by draw while tickCount is still 0. tryAdvance sets it back to 0.
     */
    public float elapsed = 0;
    public int tickCount = 0;
    /**
     * Work and rest positions, each starting mapped to an empty string. The same map instance is
     * handed to every dwarf.
     */
    private LinkedHashMap<Vector2, String> slots;
    Game screen;

    public DwarfPanel(Game screen) {
        this.screen = screen;
        label = new Label("", GameUtil.getSkinStyleB());
        label.setWidth(140); label.setAlignment(Align.center);
        icon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
        glow = new MoveToAction();
        glow.setPosition(Assets.screenWidth/2 + 102, Assets.screenHeight - 48);
        glow.setDuration(0.7f);

        dwarfTable = SaveManager.getInstance().getOptionData().get("dwarfTbl");
    }

    /**
     * Requires init to have set slots, dwarves and group. The dwarf starts at the mine point with
     * the interval current at this moment.
     */
    public void addDwarf(String id, String lastTime) {
        Dwarf dwarf = new Dwarf();
        dwarf.init(posX, posY, id, slots, this, lastTime, interval);
        dwarves.add(dwarf);
        group.addActor(dwarf);
    }

    /**
     * Returns false only when the bar is already full; otherwise it returns true even if saving
     * fails. On a save failure tickCount and elapsed have already changed, but the bar is not
     * incremented.
     */
    public boolean tryAdvance(final String id, final long now) {
        if(progress.getValue() >= progress.getMaxValue()) return false;
        try {
            tickCount++;
            elapsed = 0;
            // The extra statement goes to changeCurrentStone so that this dwarf's lastTime is
            // recorded as now together with the stone change.
            String addSql = ";update dwarf set lastTime=" + now + " where id = '" + id + "'";
            SaveManager.getInstance().changeCurrentStone(true, 1, (int)progress.getMaxValue(), addSql);
            progress.setValue(progress.getValue() + 1);
            updateLabel();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With stored login times, it applies offline progress locally. Without them, it asks the
     * server for its time, provided the client is connected; if neither holds, nothing happens.
     */
    public void restoreProgress() {
        if(GameUtil.firstLoginTime != null) {
            try {
                long firstLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
                long lastLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
                if(firstLoginTime > 0) {
                    String strDate = GameUtil.formatDate(firstLoginTime, "yyyyMMdd");
                    // Accepts only a decoded time whose yyyyMMdd form starts with "20". Any other
                    // value is skipped without applying progress.
                    if(strDate.startsWith("20")) {
                        long now = TimeUtils.millis();
                        // The stored server time is moved forward by the local time passed since
                        // it was saved. With first = 1,000,000, last = 400,000 and now = 460,000,
                        // progress is applied at 1,060,000.
                        long elapsed = now - lastLoginTime;
                        applyOfflineProgress(firstLoginTime + elapsed);
                    }
                }
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        } else if(GameUtil.serverClient.isConnected()) {
            // The network call runs off the render thread. The result is posted back because it
            // changes actor and login state.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        final long serverTime = GameUtil.serverClient.getServerTime();
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                // An invalid server time is dropped, and the login times stay
                                // unset.
                                if(GameUtil.isValidTimestamp(serverTime) == false) return;
                                try {
                                    GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(serverTime));
                                    long now = TimeUtils.millis();
                                    GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(now));
                                    applyOfflineProgress(serverTime);
                                } catch(Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                        });
                    } catch(Exception e3) {
                        // --- 서버 시간을 얻지 못하면 무시한다
                    }
                }
            });
            thread.start();
        }
    }

    public int getCurrent() {
        return (int)progress.getValue();
    }

    public int getMax() {
        return (int)progress.getMaxValue();
    }

    /**
     * si_x/si_y place the bar; mineX/mineY is where new dwarves appear; workX/workY and
     * restX/restY anchor the six slots.
     */
    public void init(final float si_x, final float si_y, float mineX, float mineY, float workX, float workY, float restX, float restY, Array<Dwarf> dwarves, Group group) {
        this.dwarves = dwarves;
        // Bar maximum used when the table gives no dwarf01 value.
        int max = 5;
        int current = SaveManager.getInstance().getCurrentStone();

        this.group = group;
        posX = mineX; posY = mineY;
        busy = false;

        // --- dwarf03은 주기 설정이 별도로 있다. ---
        try {
            // An exception anywhere in this loop stops it, keeping whatever max and interval were
            // read before the failure.
            JsonValue.JsonIterator tbl = dwarfTable.iterator();
            while(tbl.hasNext()) {
                JsonValue monster = tbl.next();
                String key = monster.name;
                ResultSet rs = null;

                // --- 레벨 반영 ---
                boolean loaded = false;
                String level = "1";
                // Castle ids are stored encrypted, so the key is encrypted for the query. The
                // decrypted level string is then used directly as the levelTbl key, e.g. level "3"
                // reads levelTbl["3"].data.
                rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(key) + "'");
                if(rs.next()) {
                    String val = CipherUtil.getInstance().decrypt(rs.getString("level"));
                    level = val;
                    loaded = true;
                }

                if(loaded) {
                    JsonValue levelTbl = monster.get("levelTbl");
                    if(key.equals("dwarf01")) max = levelTbl.get(level).getInt("data");
                    else if(key.equals("dwarf03")) {
                        interval = levelTbl.get(level).getFloat("data");
                    }
                } else { // --- 저장된 데이터가 없으면 기본 테이블이나 수치로 최대치 설정한다.
                    if(key.equals("dwarf01")) {
                        max = monster.getInt("defaultData");
                    } else if(key.equalsIgnoreCase("dwarf03")) {
                        interval = monster.getFloat("defaultData");
                    }
                }
            }
        } catch(Exception e2) {
            e2.printStackTrace();
        }

        Color colorFull = new Color(); colorFull.set(0.3f, 0.3f, 0.8f, 1.0f);
        Color colorEmpty = Color.BLACK;
        ProgressBarStyle style = new ProgressBarStyle();
        style.background = GameUtil.buildSolidTexture(0, 22, colorEmpty); style.background.setMinWidth(1.0f);
        style.knobBefore = GameUtil.buildSolidTexture(70, 20, colorFull);
        style.knob = GameUtil.buildSolidTexture(0, 22, colorEmpty);
        // Range 0..max with step 1. ProgressBar.setValue clamps, so a saved count above max shows
        // as max.
        progress = new ProgressBar(0, max, 1, false, style);
        progress.setBounds(si_x, si_y, 140, 22); progress.setValue(current);
        label.setPosition(si_x, si_y + 10);
        icon.setPosition(si_x - 30, si_y - 4);
        icon.setTouchable(Touchable.disabled);
        updateLabel();

        // Touch bounds span from 10 left of the icon (si_x - 40) to 10 past the bar's end (si_x +
        // 150), and from 30 below to 50 above si_y.
        setBounds(si_x - 40, si_y - 30, 190, 80);

        // --- 드워프가 일할 자리 설정 ---
        Array<Vector2> objs = new Array<Vector2>();
        // Slots 0, 1 and 4 are offset from the work anchor; slots 2, 3 and 5 are offset from the
        // rest anchor.
        for(int i = 0 ; i < 6 ; i++) {
            Vector2 it = new Vector2();
            if(i == 0) {
                it.set(workX + 75, workY + 95);
            } else if(i == 1) {
                it.set(workX + 75, workY + 5);
            } else if(i == 2) {
                it.set(restX + 75, restY + 5);
            } else if(i == 3) {
                it.set(restX + 75, restY + 95);
            } else if(i == 4) {
                it.set(workX + 90, workY + 50);
            } else if(i == 5) {
                it.set(restX + 90, restY + 50);
            }
            objs.add(it);
        }
        objs.shrink();
        slots = new LinkedHashMap<Vector2, String>();
        // LinkedHashMap keeps the slots in the order built above.
        for(int i = 0 ; i < objs.size ; i++) slots.put(objs.get(i), "");

        // --- 저장된 드워프 복원 ---
        CipherUtil cipher = CipherUtil.getInstance();
        try {
            ResultSet rs = SaveManager.getInstance().queryAll("dwarf", null);
            while(rs.next()) {
                String id = cipher.decrypt(rs.getString("id"));
                // lastTime is read unencrypted, unlike id.
                String lastTime = rs.getString("lastTime");
                // --- 마지막 시간이 타임스탬프가 아닌 값:0 or 잘못된 값이면 0으로 대체 ---
                if(lastTime != null && lastTime.equals("0") == false) {
                    String strDate = GameUtil.formatDate(Long.parseLong(lastTime), "yyyyMMdd");
                    if(strDate.startsWith("20") == false) lastTime = "0";
                }
                // Dwarves are added in the order the query returns them.
                addDwarf(id, lastTime);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // --- 처음에는 보이지 않게 한다. ---
        setVisible(false);

        // --- 클릭리스너 설정 ---
        this.addListener(new ClickListener() {
            // Does nothing when the bar is empty or a request is already pending.
            public void clicked (InputEvent e, final float x, final float y) {
                if(progress.getValue() <= 0) return;
                if(busy) return;
                busy = true;

                final MessagePopup msg = GameUtil.getMessageDialog();
                msg.showMessage(GameUtil.localize("other.wait"));
                getStage().addActor(msg);

                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // A network failure here is caught below, which clears busy without
                            // touching the stone counts.
                            final String text = GameUtil.serverClient.getServerTimeText();
                            Gdx.app.postRunnable(new Runnable() {
                                public void run() {
                                    try {
                                        if(GameUtil.messageDialog != null) GameUtil.messageDialog.dismiss();
                                        // busy is cleared before the null check, so a missing
                                        // server reply still frees the panel for another click.
                                        busy = false;

                                        if(text == null) return;
                                        GameUtil.syncServerTime(text);
                                        long now = Long.parseLong(text);
                                        // Raising tickCount here also disables the idle check in
                                        // draw.
                                        tickCount++;

                                        // Stores the same pair restoreProgress later reads:
                                        // encrypted server time plus local time, so offline
                                        // progress is measured from this click.
                                        GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(now));
                                        long localNow = TimeUtils.millis();
                                        GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(localNow));
                                        // Takes every stored stone. The clamp keeps the amount at
                                        // most max.
                                        int amount = (int)progress.getValue();
                                        // --- 돌 갯수 세트에서는 최대치 이상은 더하지 않는다.
                                        if(amount > (int)progress.getMaxValue()) amount = (int)progress.getMaxValue();
                                        SoundManager.getInstance().playSoundIdleDefault("click2");
                                        // --- 현재 돌 생산이 멈춰 있으면 저장된 시간을 바꿔줘서 오프라인 적용시 고려하지 않도록 한다.
                                        if(progress.getValue() >= progress.getMaxValue()) {
                                            String sql = "update dwarf set lastTime=" + now + " ";
                                            SaveManager.getInstance().execSql(sql);
                                            for(int i = 0 ; i < dwarves.size ; i++) {
                                                Dwarf dwarf = dwarves.get(i);
                                                dwarf.setLastTime(now);
                                            }
                                        }

                                        // Since amount equals the current value, the bar drops to
                                        // 0.
                                        progress.setValue(progress.getValue() - amount);
                                        SaveManager.getInstance().changeCurrentStone(false, amount, (int)progress.getMaxValue(), null);
                                        // The taken amount is removed from the stored count, added
                                        // to the player's stones and counted toward quest type
                                        // 'D'.
                                        SaveManager.getInstance().addStone(true, amount);
                                        updateLabel();
                                        QuestManager.getInstance().addQuestProgress('D', amount);

                                        // Every dwarf's savedTime becomes the server time of this
                                        // collection.
                                        for(int i = 0 ; i < dwarves.size ; i++) {
                                            Dwarf dwarf = dwarves.get(i);
                                            dwarf.savedTime = now;
                                        }

                                        // The icon is moved onto the stage so glow can fly it to
                                        // its fixed target. Afterwards the key label is refreshed
                                        // and the icon is put back beside the bar.
                                        getStage().addActor(icon);
                                        icon.addAction(Actions.sequence(
                                                glow,
                                                Actions.run(new Runnable() { public void run() {
                                                    StatusLabels.getInstance().refreshKey();
                                                    icon.setPosition(si_x - 30, si_y - 4);
                                                }})
                                        ));
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                        busy = false;
                                    }
                                }
                            });
                        } catch(Exception e) {
                            e.printStackTrace();
                            busy = false;
                        }
                    }
                });
                thread.start();
            }
        });
    }

    public void updateLabel() {
        // Shows whole numbers, e.g. "3 / 5".
        if(label != null) label.setText((int)progress.getValue() + " / " + (int)progress.getMaxValue());
    }

    /**
     * now is in milliseconds. Non-positive values are ignored and leave the panel hidden.
     */
    public void applyOfflineProgress(long now) {
        if(now <= 0) return;
        setVisible(true);
        // Raising tickCount disables the idle check in draw.
        tickCount++; // --- 드워프 판넬의 타이머 비활성화 ---
        // --- 모든 드워프의 고려된 돌 생산 갯수 ---
        int calcValue = 0;
        for(int i = 0 ; i < dwarves.size ; i++) {
            Dwarf dwarf = dwarves.get(i);
            // Once the bar is full, the remaining dwarves are skipped and keep their stored times.
            if(progress.getValue() >= progress.getMaxValue()) continue;

            long last = dwarf.getLastTime();
            // --- 마지막 채광 시간이 설정되지 않은 드워프는 이 때부터 카운팅한다. ---
            if(last <= 0) {
                dwarf.saveProgress(now, 0);
                continue;
            }

            float elapsed = 0;
            // Long division drops the milliseconds. A last time at or after now counts as 0
            // seconds.
            if(now > last) elapsed = (now - last) / 1000;
            // With interval 90 and 200 s elapsed: one = 2, tail = 20, and the bar gains 2. The
            // dwarf restarts at 20 s, or at 0 if the bar overflowed and was capped. Exactly 90 s
            // falls to the else branch instead.
            if(elapsed > interval) { // --- 한 개 이상의 돌이 생성될 타이밍이 되면...(단, 꽉차서는 추가되지 않는다)
                int one = (int)(elapsed / interval);
                calcValue += one;
                float tail = elapsed % interval;
                // Builds on the bar value already raised by earlier dwarves in this loop.
                int val = (int)progress.getValue() + one;
                // --- 드워프가 꽉찬 후 타이머는 0부터 시작
                if(val > progress.getMaxValue()) {
                    val = (int)progress.getMaxValue();
                    dwarf.saveProgress(now, 0);
                } else {
                    dwarf.saveProgress(now, tail);
                }
                progress.setValue(val);
            } else { // --- 다음에 생성될 돌을 위해 시간을 미리 계산한다 ---
                // Less than one interval passed, so the partial time carries into the dwarf's
                // mining timer.
                dwarf.setMineTimer(elapsed);
                dwarf.savedTime = now;
            }
        }

        if(calcValue > 0) {
            try {
                // calcValue sums the per-dwarf counts and is saved in one call, with the bar
                // maximum as the third argument.
                SaveManager.getInstance().changeCurrentStone(true, calcValue, (int)progress.getMaxValue(), null);
                updateLabel();
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    // --- 레벨에 따라 최대치 또는 수집 주기를 갱신한다.
    public void setLevel(String id, int level) {
        // Ids missing from the table, or entries without a levelTbl, are ignored.
        JsonValue dwarf = dwarfTable.get(id);
        if(dwarf == null) return;

        JsonValue levelTbl = dwarf.get("levelTbl");
        if(levelTbl == null) return;

        if(id.equals("dwarf01")) {
            // A level missing from levelTbl makes get return null, and the following getInt throws
            // out of setLevel.
            int max = levelTbl.get(Integer.toString(level)).getInt("data");
            // Changing the range re-clamps the current value to the new maximum before the label
            // is refreshed.
            if(progress != null) progress.setRange(0, max);
            updateLabel();
        } else if(id.equalsIgnoreCase("dwarf03")) {
            // The new interval is also pushed to every existing dwarf.
            interval = levelTbl.get(Integer.toString(level)).getFloat("data");
            for(int i = 0 ; i < dwarves.size ; i++) {
                Dwarf dwarf3 = dwarves.get(i);
                dwarf3.setThreshold(interval);
            }
        }
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        // The bar, the icon and the label are drawn in that order, so the label sits on top.
        super.draw(batch, parentAlpha);
        progress.draw(batch, parentAlpha);
        icon.draw(batch, parentAlpha);
        label.draw(batch, parentAlpha);
        // --- 돌이 없는 상태로 주기가 지나면 드워프 기록을 초기화하고 화면을 전환한다 ---
        if(GameUtil.firstLoginTime != null) {
            if(tickCount <= 0) {
                elapsed += Gdx.graphics.getDeltaTime();
                // With interval 90 this triggers after 100 idle seconds, and only if the bar is
                // still empty.
                if(elapsed >= interval + 10) {
                    if(tickCount > 0) return; // --- 이미 체크되었다면 처리하지 않는다.
                    if(progress.getValue() <= 0) {
                        // Raising tickCount first makes the reset run once.
                        tickCount++;
                        try {
                            // Clears every dwarf's lastTime and then replaces the screen with a
                            // new MainScreen.
                            SaveManager.getInstance().execSql("update dwarf set lastTime = '0'");
                            screen.setScreen(new MainScreen(screen, 'H'));
                        } catch(Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
