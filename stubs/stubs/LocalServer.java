package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.ValueType;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import app.core.Game;
import app.game.GameUtil;
import app.game.Session;
import app.monster2.SaveManager;
import app.monster2.ServerApi;

/**
 * Local stand-in for the game's server, sign-in, ad and billing services; nothing leaves this
 * machine. Network and sign-in follow localserver/settings.json (both on, player "local-player",
 * by default), server time is this machine's clock, and what the game submits is kept in
 * localserver/store.json and answered from there. Coupons are read from localserver/coupons.json
 * (empty unless someone fills it), purchases are never paid and rewarded ads count as watched.
 */
public class LocalServer implements ServerApi {
	private final FileHandle dir;
	private JsonValue settings;
	/** users, rows (board, period, user id), claimed, scores, chat, chatSeq, usedCoupons, saves, restore. */
	private final JsonValue store;
	private volatile boolean signedIn;
	/** Set only by a test's own call to setPaidForTest; nothing at run time makes a purchase paid. */
	private boolean paid;

	public LocalServer() {
		this(Gdx.files.local("localserver"));
	}

	LocalServer(FileHandle dir) {
		this.dir = dir;
		FileHandle file = dir.child("store.json");
		store = file.exists() ? new JsonReader().parse(file) : new JsonValue(ValueType.object);
		if (!dir.child("coupons.json").exists()) dir.child("coupons.json").writeString("{}\n", false);
		reset();
		restorePendingCopy();
	}

	/** Test-only switch: purchases answer paid. */
	void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	// ---- Network and sign-in

	/** Reads the settings again, writing the defaults when the file is missing. */
	public synchronized void reset() {
		FileHandle file = dir.child("settings.json");
		if (!file.exists()) file.writeString("{\"network\": true, \"signedIn\": true, \"playerId\": \"local-player\"}\n", false);
		settings = new JsonReader().parse(file);
		signedIn = settings.getBoolean("signedIn", true);
	}

	private String playerId() {
		return settings.getString("playerId", "local-player");
	}

	public boolean isConnected() { return settings.getBoolean("network", true); }
	public boolean isOnline() { return isConnected(); }
	public boolean isNetworkConnected() { return isConnected(); }
	public boolean isNetworkAvailable() { return isConnected(); }
	public boolean U() { return isConnected(); }
	public boolean isSignedIn() { return isConnected() && signedIn; }
	public boolean isReady() { return isSignedIn(); }
	public boolean isActive() { return isSignedIn(); }
	public boolean isLoggedIn() { return isSignedIn(); }

	public void signIn() {
		signedIn = isConnected();
		System.out.println("LocalServer: " + (signedIn ? "signed in as " + playerId() : "no network, not signed in"));
	}
	public void login() { signIn(); }
	public void relogin() { signIn(); }
	/** DragonBattleScreen calls start when signed in and stop when not (a branch it never reaches). */
	public void start() { signIn(); }

	/** Signs in and sets what the settings menu shows after its status label: the last save copy's time. */
	public void connect() {
		signIn();
		JsonValue time = at("saves", playerId());
		GameUtil.speedBonus = time == null ? "-" : GameUtil.formatDate(time.asLong(), "yyyy-MM-dd HH:mm");
	}

	public void logout() {
		signedIn = false;
		System.out.println("LocalServer: signed out");
	}
	public void disconnect() { logout(); }
	public void stop() { logout(); }

	/**
	 * LoadingScene waits for this answer and passes it to GameUtil.syncServerTime, so it is the
	 * server time in ms; offline it throws, which lets the loading screen offer a retry.
	 */
	public String getAccountId() {
		return Long.toString(now());
	}

	/** "a" is "1" while the server is closed for a check; this one never is. */
	public HashMap<String, String> fetchLoginData() {
		HashMap<String, String> data = new HashMap<>();
		data.put("a", "0");
		return data;
	}

	public String getGameType() {
		Object app = Gdx.app == null ? null : Gdx.app.getApplicationListener();
		return app instanceof Game ? ((Game) app).gameType : "sdefence";
	}
	public String getDefenceType() { return getGameType(); }
	public String getServerName() { return getGameType(); }

	// ---- Server time: this machine's clock

	private long now() {
		if (!isConnected()) throw new IllegalStateException("LocalServer: network is off (settings.json)");
		return System.currentTimeMillis();
	}

	/** Decimal milliseconds; null, which callers take as a failed request, when offline. */
	private String nowText() {
		return isConnected() ? Long.toString(System.currentTimeMillis()) : null;
	}

	public long getServerTime() { return now(); }
	public long fetchServerTime() { return now(); }
	public long getUserId() { return now(); }
	public String requestTime() { return nowText(); }
	public String fetch() { return nowText(); }
	public String fetchTime() { return nowText(); }
	public String fetchValue() { return nowText(); }
	public String g() { return nowText(); }
	public String getServerTimeText() { return nowText(); }

	// ---- Player account: the local player under a name of its choice

	/** Registers the name: "true,<userId>,<name>" (CouponScreen mode 'R'). */
	public synchronized String requestSaveData(String userName, long time) {
		if (!isConnected()) return "";
		put(node(store, "users"), playerId(), obj("userNm", userName, "createDate",
				GameUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")));
		persist();
		return "true," + playerId() + "," + userName;
	}

	/** Renames a registered player: "true,<name>", or "false" for an unknown id (CouponScreen mode 'G'). */
	public synchronized String submitCoupon(String userId, String userName, long time) {
		if (!isConnected()) return "";
		JsonValue user = at("users", userId);
		if (user == null) return "false";
		put(user, "userNm", new JsonValue(userName));
		persist();
		return "true," + userName;
	}

	private String userName() {
		JsonValue user = at("users", playerId());
		return user == null ? playerId() : user.getString("userNm");
	}

	// ---- Scores and rankings

	/** Best value per board ("1" infinite mode, "2" dragon boss, "3" stage). */
	public synchronized void submitScore(String board, long score) {
		// The score is kept even while settings.json turns the network off. A remote server could
		// receive nothing then, so offline scores still count here.
		JsonValue scores = node(store, "scores");
		if (score > scores.getLong(board, Long.MIN_VALUE)) {
			put(scores, board, new JsonValue(score));
			persist();
		}
	}
	public void saveScore(String board, long score) { submitScore(board, score); }
	public void send(String board, long value) { submitScore(board, value); }

	/** A given period is used as is; otherwise 'P' ranks by week (its Sunday) and others by day, as yyyyMMdd. */
	private String period(char board, String period, long time) {
		if (period != null && !period.isEmpty()) return period;
		if (time <= 0) time = System.currentTimeMillis();
		return board == 'P' ? GameUtil.formatDate(GameUtil.getStartOfWeek(time).getTimeInMillis(), "yyyyMMdd")
				: GameUtil.formatDate(time, "yyyyMMdd");
	}

	/** Keeps the player's row of a board and period, replacing the previous one. */
	private synchronized void putRow(char board, String period, Object... fields) {
		// Like scores, rows are kept with the network off. Ranks count only rows written on this
		// machine, one for each player id the settings have named.
		JsonValue row = obj(fields);
		row.addChild("userId", new JsonValue(playerId()));
		row.addChild("userNm", new JsonValue(userName()));
		row.addChild("rankDate", new JsonValue(period));
		put(node(node(node(store, "rows"), String.valueOf(board)), period), playerId(), row);
		persist();
	}

	/** Rows of a board and period, highest score first, then shortest play time. */
	private synchronized List<JsonValue> rows(char board, String period) {
		List<JsonValue> rows = new ArrayList<>();
		JsonValue p = at("rows", String.valueOf(board), period);
		for (JsonValue r = p == null ? null : p.child; r != null; r = r.next) rows.add(r);
		rows.sort((a, b) -> a.getLong("score") != b.getLong("score") ? Long.compare(b.getLong("score"), a.getLong("score"))
				: Long.compare(a.getLong("playTime", 0), b.getLong("playTime", 0)));
		return rows;
	}

	/** "count,rank" (with ",score,round,playTime" when full) of the player, or "" without a row. */
	private String rank(char board, String period, boolean full) {
		List<JsonValue> rows = rows(board, period);
		for (int i = 0; i < rows.size(); i++) {
			JsonValue r = rows.get(i);
			if (!playerId().equals(r.getString("userId"))) continue;
			return rows.size() + "," + (i + 1)
					+ (full ? "," + r.getLong("score") + "," + r.getString("round", "0") + "," + r.getLong("playTime", 0) : "");
		}
		return "";
	}

	/** JSON array of the best 50 rows. */
	private String list(char board, String period) {
		if (!isConnected()) return null;
		StringBuilder json = new StringBuilder("[");
		List<JsonValue> rows = rows(board, period);
		for (int i = 0; i < rows.size() && i < 50; i++) json.append(i > 0 ? "," : "").append(rows.get(i).toJson(OutputType.json));
		return json.append(']').toString();
	}

	/** A period's reward is given once: "count,rank", or "false" without a row or when claimed. */
	private synchronized String claim(char board, String period) {
		if (!isConnected()) return "";
		String rank = rank(board, period, false);
		String key = board + "." + period + "." + playerId();
		JsonValue claimed = node(store, "claimed");
		if (rank.isEmpty() || claimed.has(key)) return "false";
		put(claimed, key, new JsonValue(System.currentTimeMillis()));
		persist();
		return rank;
	}

	/** Dragon boss best: evolves and reinforces are the heroes' grade and rank codes (HeroBoard). */
	public void sendRanking(char board, long time, long score, long heroLevel, String heroes, String types, String grades,
			String ranks, String info) {
		putRow(board, period(board, "", time), "score", score, "heroLevel", heroLevel, "heros", heroes, "types", types,
				"evolves", grades, "reinforces", ranks, "other", info, "wave", "");
	}

	/** Occupy total after a pass; playTime is the level's clear time in ms. */
	public void saveRecord(long time, String period, int level, int score, long playTime, long attackSpeed, String heroes,
			String levels, String types) {
		putRow('P', period('P', period, time), "round", level, "score", score, "playTime", playTime, "attackSpeed",
				attackSpeed, "heros", heroes, "levels", levels, "types", types);
	}

	/** Occupy total after a battle; StageScene hands the level's clear time in ms (its startTime2 after the clear), which RankingScreen3 shows. */
	public void recordClear(long time, String period, int level, int score, long clearTime, long attackSpeed, String heroes,
			String levels, String types) {
		saveRecord(time, period, level, score, clearTime, attackSpeed, heroes, levels, types);
	}

	public synchronized void submitOccupyScore(long time, int score) {
		String p = period('P', "", time);
		JsonValue row = at("rows", "P", p, playerId());
		if (row == null) {
			putRow('P', p, "round", 0, "score", score, "playTime", 0);
		} else {
			put(row, "score", new JsonValue(score));
			persist();
		}
	}

	/** The player's occupy score of the week of time, "0" without one, "false" offline. */
	public synchronized String fetchRaidScore(long time) {
		if (!isConnected()) return "false";
		JsonValue row = at("rows", "P", period('P', "", time), playerId());
		return row == null ? "0" : Long.toString(row.getLong("score"));
	}

	/** "true,<token>" lets a battle start; the token is not checked later. */
	public String request(char board, String userId) {
		return isConnected() ? "true," + UUID.randomUUID() : "";
	}
	public String requestRank(char board, String userName) { return request(board, userName); }

	/**
	 * RankingScreen: "info" answers {"userInfo":{createDate,lang},"list":[the user's dragon boss rows]},
	 * "update" takes the user out of the dragon boss ranking and answers "true".
	 */
	public synchronized String request(String userId, String command) {
		if (!isConnected()) return "";
		JsonValue board = at("rows", "D");
		StringBuilder list = new StringBuilder();
		for (JsonValue p = board == null ? null : board.child; p != null; p = p.next) {
			JsonValue row = p.get(userId);
			if (row == null) continue;
			if ("update".equals(command)) p.remove(userId);
			else list.append(list.length() > 0 ? "," : "").append(row.toJson(OutputType.json));
		}
		if ("update".equals(command)) {
			persist();
			return "true";
		}
		JsonValue user = at("users", userId);
		return "{\"userInfo\":" + obj("createDate", user == null ? "" : user.getString("createDate"), "lang",
				Locale.getDefault().getLanguage()).toJson(OutputType.json) + ",\"list\":[" + list + "]}";
	}

	public String fetchRanking(char board, String period, long time) { return list(board, period(board, period, time)); }
	public String queryRankList(char board, String period, long time) { return list(board, period(board, period, time)); }
	public String fetchMyRank(char board, String period, long time) { return rank(board, period(board, period, time), true); }
	public String queryRanking(char board, String period, long time) { return rank(board, period(board, period, time), false); }
	public String requestRankAward(char board, String period, long time) { return claim(board, period(board, period, time)); }
	public String requestReward(char board, String period, long time) { return claim(board, period(board, period, time)); }

	// ---- Coupons

	/**
	 * A code listed in coupons.json ({"code": {"rewardType": .., "rewardData": .., "rewardSql": ..}})
	 * is redeemed once, whether typed as "reward..." or "myreward..."; anything else answers "false".
	 */
	public synchronized String requestReward(long time, String kind, String code) {
		// Only codes in this machine's coupons.json are ever valid. Use is recorded in store.json,
		// so a code is usable once for each store file, not once for each player.
		if (!isConnected()) return "";
		JsonValue coupon = new JsonReader().parse(dir.child("coupons.json")).get(code);
		JsonValue used = node(store, "usedCoupons");
		if (coupon == null || used.has(code)) return "false";
		put(used, code, new JsonValue(System.currentTimeMillis()));
		persist();
		return obj("rewardType", coupon.getString("rewardType", ""), "rewardData", coupon.getString("rewardData", ""),
				"rewardSql", coupon.getString("rewardSql", "")).toJson(OutputType.json);
	}

	// ---- Chat

	public synchronized String sendChat(String text, String language, String lastId) {
		if (!isConnected()) return null;
		// Only messages sent from this machine are ever answered, and only the newest 200 of them
		// are kept.
		long id = store.getLong("chatSeq", 0) + 1;
		put(store, "chatSeq", new JsonValue(id));
		JsonValue chat = node(store, "chat");
		// ChatWindow doubles single quotes for an SQL insert; they are stored single again.
		chat.addChild(String.valueOf(id), obj("msgId", id, "chatType", language, "userNm", userName(), "chatMsg",
				text.replace("''", "'")));
		while (chat.size > 200) chat.remove(0);
		persist();
		return fetchChat(language, lastId);
	}

	/** Messages of a language after lastId ("" for all kept), oldest first; null offline. */
	public synchronized String fetchChat(String language, String lastId) {
		if (!isConnected()) return null;
		long after = lastId == null || lastId.isEmpty() ? 0 : Long.parseLong(lastId);
		StringBuilder json = new StringBuilder("[");
		JsonValue chat = at("chat");
		for (JsonValue m = chat == null ? null : chat.child; m != null; m = m.next) {
			if (!m.getString("chatType").equals(language) || m.getLong("msgId") <= after) continue;
			json.append(json.length() > 1 ? "," : "").append(m.toJson(OutputType.json));
		}
		return json.append(']').toString();
	}

	// ---- Saved game copies: the save database copied to localserver/saves/<code>.db3

	/** The file DbOpener opens for SaveManager: <gameType>/db.db3 in local storage. */
	private FileHandle dbFile() {
		return Gdx.files.local(getGameType()).child("db.db3");
	}

	private FileHandle copyFile(String code) {
		return dir.child("saves").child(code.replaceAll("[^A-Za-z0-9_-]", "") + ".db3");
	}

	private synchronized boolean keepCopy(String code) {
		if (!isConnected() || !dbFile().exists()) return false;
		dbFile().copyTo(copyFile(code));
		long time = System.currentTimeMillis();
		put(node(store, "saves"), code, new JsonValue(time));
		persist();
		// The settings menu's "Last save" shows the player's newest copy (written again on its next draw).
		if (code.equals(playerId())) {
			GameUtil.speedBonus = GameUtil.formatDate(time, "yyyy-MM-dd HH:mm");
			GameUtil.isReset = false;
		}
		return true;
	}

	/** The copy replaces the database at the next start, before the game opens it. */
	private synchronized boolean restoreCopyAtStart(String code) {
		if (!isConnected() || !copyFile(code).exists()) return false;
		put(store, "restore", new JsonValue(code));
		persist();
		return true;
	}

	private void restorePendingCopy() {
		String code = store.getString("restore", null);
		if (code == null) return;
		store.remove("restore");
		if (copyFile(code).exists()) copyFile(code).copyTo(dbFile());
		persist();
	}

	/** Shows the answer in the game's message popup: the wait dialog the caller opened, or on the current screen. */
	private void answer(final String text) {
		System.out.println("LocalServer: " + text);
		Gdx.app.postRunnable(() -> {
			app.reward.MessagePopup popup = GameUtil.getMessageDialog();
			popup.showTimedMessage(text);
			com.badlogic.gdx.scenes.scene2d.Stage stage = currentStage();
			if (popup.getStage() == null && stage != null) popup.show(stage, null);
		});
	}

	/** The stage that takes the current screen's input, or null. */
	private static com.badlogic.gdx.scenes.scene2d.Stage currentStage() {
		com.badlogic.gdx.InputProcessor p = Gdx.input == null ? null : Gdx.input.getInputProcessor();
		if (p instanceof com.badlogic.gdx.scenes.scene2d.Stage) return (com.badlogic.gdx.scenes.scene2d.Stage) p;
		if (p instanceof com.badlogic.gdx.InputMultiplexer)
			for (com.badlogic.gdx.InputProcessor q : ((com.badlogic.gdx.InputMultiplexer) p).getProcessors())
				if (q instanceof com.badlogic.gdx.scenes.scene2d.Stage) return (com.badlogic.gdx.scenes.scene2d.Stage) q;
		return null;
	}

	public void saveData(long serverTime, long localTime) {
		boolean kept = keepCopy(playerId());
		if (kept) SaveManager.getInstance().setSaveDataTime(serverTime);
		answer(GameUtil.localize(kept ? "other.saveData.success" : "error.again"));
	}
	public void saveTime(long serverTime, long localTime) { saveData(serverTime, localTime); }

	public void loadData(long serverTime) {
		answer(restoreCopyAtStart(playerId()) ? "Restart is required." : GameUtil.localize("error.again"));
	}

	/** A copy exists, so saving or loading would replace something. */
	public boolean hasLocalConflict() {
		return at("saves", playerId()) != null;
	}

	/** Without a copy yet, saving and loading both keep the first copy. */
	public void forceSync() {
		saveData(System.currentTimeMillis(), System.currentTimeMillis());
	}

	/** Background sync and banner switches of the platform; nothing here runs in the background. */
	public void sync() {}
	public void setSyncEnabled(boolean enabled) {}
	public void setEnabled(boolean enabled) {}

	/** CouponScreen "savedata": keeps a copy under the player's id. */
	public String requestSave(String command) {
		return keepCopy(playerId()) ? "true" : "false";
	}

	/** CouponScreen "loaddata<code>": the copy kept under that id (the player's own when empty) at the next start. */
	public String requestLoad(String command) {
		String code = command.substring(Math.min(command.length(), "loaddata".length())).trim();
		return restoreCopyAtStart(code.isEmpty() ? playerId() : code) ? "true" : "false";
	}

	// ---- Billing: never paid outside tests; the result goes to the wait dialog's listener

	public void purchase(final String productId) {
		final boolean ok = paid && isSignedIn();
		System.out.println("LocalServer: purchase of " + productId
				+ (ok ? " paid (test)" : " not paid, there is no billing service on this machine"));
		Gdx.app.postRunnable(() -> {
			if (ok) SaveManager.getInstance().applyShopPackage(productId);
			// MessagePopup calls its listener's onCancel for a success and onConfirm for a failure.
			if (GameUtil.messageDialog != null)
				GameUtil.messageDialog.showMessageWithResult(ok ? "Purchase completed." : "Purchase not completed.", 1.5f, ok);
		});
	}
	public void E(String productId) { purchase(productId); }
	public void requestPurchase(String productId) { purchase(productId); }

	// ---- Rewarded ads: there is no ad network here, so an ad counts as watched

	private void adWatched(final boolean popup) {
		System.out.println("LocalServer: no ad network on this machine, the rewarded ad counts as watched");
		Gdx.app.postRunnable(() -> {
			Object app = Gdx.app.getApplicationListener();
			Session session = app instanceof Game ? ((Game) app).session : null;
			if (session == null) return;
			if (popup) session.onPopupAdWatched();
			else session.onAdWatched();
		});
	}

	/** RewardAdPopup's ad. */
	public void showAd() { adWatched(true); }
	/** The ad a Session was told about (daily reward, relic treasure, ad buffs). */
	public void showRewardedAd() { adWatched(false); }

	public void onAdRequested() { System.out.println("[ads] an ad was requested"); }
	public void b0() { adWatched(false); }

	// ---- Messages to the player go to the console

	public void showMessage(String text) { System.out.println("LocalServer message: " + text); }
	public void openUrl(String url) { System.out.println("LocalServer: not opening " + url + " (no address outside this machine)"); }
	public void openSupport() { System.out.println("LocalServer: there is no support desk behind this local server"); }
	public void scheduleAlarm(long time, int id) {
		System.out.println("LocalServer: alarm " + id + " due " + GameUtil.formatDate(time, "yyyy-MM-dd HH:mm:ss"));
	}

	// ---- Store helpers

	private static JsonValue obj(Object... fields) {
		JsonValue o = new JsonValue(ValueType.object);
		for (int i = 0; i < fields.length; i += 2) {
			Object v = fields[i + 1];
			o.addChild((String) fields[i], v instanceof Number ? new JsonValue(((Number) v).longValue()) : new JsonValue(String.valueOf(v)));
		}
		return o;
	}

	private static void put(JsonValue parent, String name, JsonValue value) {
		parent.remove(name);
		parent.addChild(name, value);
	}

	private static JsonValue node(JsonValue parent, String name) {
		JsonValue n = parent.get(name);
		if (n == null) put(parent, name, n = new JsonValue(ValueType.object));
		return n;
	}

	private synchronized JsonValue at(String... path) {
		JsonValue n = store;
		for (String name : path) n = n == null ? null : n.get(name);
		return n;
	}

	private void persist() {
		dir.child("store.json").writeString(store.toJson(OutputType.json), false);
	}

	// ---- Declared by ServerApi's first version; the game calls none of them

	public void setInt(long id, int value) { throw unused(); }
	public HashMap<String, String> getAll() { throw unused(); }
	public String getPrefixed(char prefix, String key) { throw unused(); }
	public String formatTime(long time) { throw unused(); }
	public void deleteEntry(String key) { throw unused(); }
	public void setPair(long first, long second) { throw unused(); }
	public long load() { throw unused(); }
	public String buildPrefixed(char prefix, long id, long start, long end, String name, String type, String extra, String note,
			String value) { throw unused(); }
	public void setPath(String path) { throw unused(); }
	public String getKeyValue(String key) { throw unused(); }
	public void flush() { throw unused(); }
	public void save() { throw unused(); }
	public void close() { throw unused(); }
	public boolean isClosed() { throw unused(); }
	public boolean isModified() { throw unused(); }
	public String getEntryKey(long id, String name, String key) { throw unused(); }
	public void refresh() { throw unused(); }
	public String getInt(long id, int value) { throw unused(); }
	public void remove(String key) { throw unused(); }
	public boolean hasEntries() { throw unused(); }
	public String getStringDefault(String key, String value, String defaultValue) { throw unused(); }
	public String getStringWithTimestamp(String key, String value, long timestamp) { throw unused(); }
	public String getString(String key, String defaultValue) { throw unused(); }
	public String getValue(String key) { throw unused(); }
	public void clear() { throw unused(); }
	public String getFileContent() { throw unused(); }
	public void setLong(long value) { throw unused(); }
	public String buildEntry(long id, String name, int first, int second, long start, long end, String type, String extra,
			String note) { throw unused(); }
	public String getPrefixedDefault(char prefix, String key, long defaultValue) { throw unused(); }
	public void commit() { throw unused(); }
	public void putLong(String key, long value) { throw unused(); }
	public void reload() { throw unused(); }
	public String getPath() { throw unused(); }
	public String getLongOr(String key, long defaultValue) { throw unused(); }
	public String putStringValue(String key, String value) { throw unused(); }
	public String getPrefixedString(char prefix, String key, long value) { throw unused(); }
	public String getPrefixedWithTime(char prefix, String key, long time) { throw unused(); }

	private static UnsupportedOperationException unused() {
		return new UnsupportedOperationException("not part of the local server: no caller in the game");
	}
}
