package org.kp.proid.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A name/value pair plus an item list, which also carries the key-value storage of its superclass.
 */
public class TextParams extends KeyValueStore {
  public String name = "";
  public String value = "";
  public List items = new ArrayList();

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
}
