/*
 * Maps string keys to ints or strings with lenient typed reads: a missing or unconvertible value
 * falls back to a default.
 */
package org.kp.proid.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeyValueStore {
  /**
   * Raw map: a later put under the same key replaces the value, whatever its type.
   */
  private Map values = new HashMap();

  public String getString(String key) {
    return getStringOrDefault(key, "");
  }

  public KeyValueStore putInt(String key, int value) {
    values.put(key, value);
    return this;
  }

  public KeyValueStore putString(String key, String value) {
    values.put(key, value);
    return this;
  }

  public void clear() {
    values.clear();
  }

  public int getInt(String key) {
    return getIntOrDefault(key, 0);
  }

  public int getIntOrDefault(String key, int defaultValue) {
    Object value = values.get(key);
    if (value != null) {
      // Numbers are truncated by intValue (3.9 gives 3); other values are trimmed and parsed, so '
      // 42 ' gives 42 and 'abc' keeps the default.
      if (value instanceof Number)
        defaultValue = ((Number)value).intValue();
      else
        try { defaultValue = Integer.parseInt(value.toString().trim()); }
        catch (Exception e) { }
    }
    return defaultValue;
  }

  public String getStringOrDefault(String key, String defaultValue) {
    Object value = values.get(key);
    return (value != null) ? value.toString() : defaultValue;
  }

  public Set<String> keys() {
    // Returns the map's live key view, so later clear or put calls change it.
    return values.keySet();
  }
}
