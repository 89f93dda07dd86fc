package app.monster2;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;

public interface ServerApi {
    void setInt(long id, int value);
    HashMap<String, String> getAll();
    String getPrefixed(char prefix, String key) throws IOException;
    String formatTime(long time);
    void deleteEntry(String key);

    void setPair(long first, long second);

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
}
