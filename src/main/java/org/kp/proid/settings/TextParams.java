/*
 * Named tree node with a value, child nodes in items and inherited key-value attributes; the add
 * overloads chain while keeping the TextParams type.
 */
package org.kp.proid.settings;

import java.util.ArrayList;
import java.util.List;

public class TextParams extends KeyValueStore {
  public String name = "";
  public String value = "";
  public List<TextParams> items = new ArrayList<TextParams>();

  public TextParams() {
    this("", "");
  }

  public TextParams(String name) {
    this(name, "");
  }

  public TextParams(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public TextParams add(String key, String value) {
    putString(key, value);
    return this;
  }

  public TextParams add(String key, int value) {
    putInt(key, value);
    return this;
  }
}
