package app.monster2;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;

/**
 * These are the operations the game uses on the server and platform services. Many methods overlap
 * in meaning; the groups below show which.
 */
public interface ServerApi {
    void setInt(long id, int value);
    HashMap<String, String> getAll();
    String getPrefixed(char prefix, String key) throws IOException;
    String formatTime(long time);
    void deleteEntry(String key);

    void setPair(long first, long second);

    /**
     * The caller must handle both I/O and parse failures from load and from the other methods that
     * declare them.
     */
    long load() throws IOException, ParseException;

    String buildPrefixed(char prefix, long id, long start, long end, String name, String type, String extra, String note, String value);
    void setPath(String path);
    String getKeyValue(String key) throws IOException;
    void flush();
    void save();
    void close();
    boolean isClosed();
    boolean isModified();
    String getEntryKey(long id, String name, String key);
    void refresh();

    String getInt(long id, int value);



    void remove(String key);
    boolean hasEntries();
    String getStringDefault(String key, String value, String defaultValue) throws IOException;
    String getStringWithTimestamp(String key, String value, long timestamp) throws IOException;
    String getString(String key, String defaultValue);
    String getValue(String key) throws IOException;
    void clear();
    String getFileContent() throws IOException, ParseException;
    void setLong(long value);
    String buildEntry(long id, String name, int first, int second, long start, long end, String type, String extra, String note);
    String getPrefixedDefault(char prefix, String key, long defaultValue);
    void commit();
    void putLong(String key, long value);
    void setEnabled(boolean enabled);
    void reload();
    String getPath();
    String getLongOr(String key, long defaultValue) throws IOException;
    String putStringValue(String key, String value);
    String getPrefixedString(char prefix, String key, long value);
    String getPrefixedWithTime(char prefix, String key, long time);

    // The methods below are the ones the game calls through GameUtil.serverClient. Several names
    // mean one thing; the comments say what the answers look like where callers parse them.

    // Network and sign-in. isConnected, isOnline, isNetworkConnected, isNetworkAvailable and U
    // report the network; isReady, isActive, isSignedIn and isLoggedIn report a signed-in player.
    boolean isConnected();
    boolean isOnline();
    boolean isNetworkConnected();
    boolean isNetworkAvailable();
    boolean U();
    boolean isReady();
    boolean isActive();
    boolean isSignedIn();
    boolean isLoggedIn();
    void signIn();
    void login();
    void relogin();
    void connect();
    void start();
    void logout();
    void disconnect();
    void stop();
    void reset();
    /** Server time in milliseconds as a decimal string (LoadingScene passes it to GameUtil.syncServerTime). */
    String getAccountId();
    /** Key "a": "1" while the server is closed for a check, otherwise "0". */
    HashMap<String, String> fetchLoginData();
    /** The game type, such as "sdefence". */
    String getGameType();
    String getDefenceType();
    String getServerName();

    // Server time in milliseconds; the String forms are decimal strings, null when unreachable.
    long getServerTime();
    long fetchServerTime();
    long getUserId();
    String requestTime();
    String fetch();
    String fetchTime();
    String fetchValue();
    String g();
    String getServerTimeText();

    // Player accounts. Answers "true,<userId>,<name>" and "true,<name>", or "false".
    String requestSaveData(String userName, long time);
    String submitCoupon(String userId, String userName, long time);

    // Scores and rankings. Boards: 'P' occupy (weekly), 'D' dragon boss (daily).
    void saveScore(String board, long score);
    /**
     * Here the board is a String, while the ranking calls below take it as a char.
     */
    void submitScore(String board, long score);
    void send(String board, long value);
    void sendRanking(char board, long time, long score, long heroLevel, String heroes, String types, String grades, String ranks, String info);
    void saveRecord(long time, String period, int level, int score, long playTime, long attackSpeed, String heroes, String levels, String types);
    void recordClear(long time, String period, int level, int score, long startTime, long attackSpeed, String heroes, String levels, String types);
    void submitOccupyScore(long time, int score);
    String fetchRaidScore(long time);
    /** Starts a battle on a board: "true,<token>". */
    String request(char board, String userId);
    String requestRank(char board, String userName);
    /** Command "info" answers the player's ranking history as JSON; "update" removes it. */
    String request(String userId, String command);
    /** JSON array of ranking rows, best first. */
    String fetchRanking(char board, String period, long time);
    String queryRankList(char board, String period, long time);
    /** "count,rank,score,level,playTime" for the player, or "". */
    String fetchMyRank(char board, String period, long time);
    /** "count,rank" for the player, or "". */
    String queryRanking(char board, String period, long time);
    /** Claims a period's ranking reward once: "count,rank", or "false". */
    String requestRankAward(char board, String period, long time);
    String requestReward(char board, String period, long time);

    /** Redeems a coupon code: JSON with rewardType, rewardData and rewardSql, or "false". */
    String requestReward(long time, String kind, String code);

    // Chat: JSON arrays of messages with msgId, chatType, userNm and chatMsg.
    String sendChat(String text, String language, String lastId);
    String fetchChat(String language, String lastId);

    // Saved game copies.
    void saveData(long serverTime, long localTime);
    void saveTime(long serverTime, long localTime);
    void loadData(long serverTime);
    boolean hasLocalConflict();
    void forceSync();
    void sync();
    void setSyncEnabled(boolean enabled);
    /** "true" when done, otherwise "false". */
    String requestSave(String command);
    String requestLoad(String command);

    // Billing: the answer arrives later through GameUtil.messageDialog.
    void purchase(String productId);
    void E(String productId);
    void requestPurchase(String productId);

    // Rewarded ads: when watched, the game's Session pays the reward.
    void showAd();
    void showRewardedAd();
    void b0();

    // Messages to the player.
    void showMessage(String text);
    void openUrl(String url);
    void openSupport();
    void scheduleAlarm(long time, int id);

    /** Tells the ad service that the player asked for an ad. */
    void onAdRequested();
}
