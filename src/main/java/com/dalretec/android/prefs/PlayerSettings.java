package com.dalretec.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSettings {
  public static PlayerSettings instance;
  public SharedPreferences prefs;
  public SharedPreferences.Editor editor;
  public JSONObject settings = null;
  public Context context;

  public PlayerSettings() {}

  public static PlayerSettings getInstance(Context ctx) {
    if (instance == null) {
      instance = new PlayerSettings(ctx);
    }
    return instance;
  }

  public PlayerSettings(Context ctx) {
    this.context = ctx;
  }

  public void clear() {
    this.editor.clear().commit();
  }

  public JSONObject getSettings() {
    return this.settings;
  }

  /**
   * A missing key yields an empty object, while a stored string that is not valid JSON throws.
   * Must run before clear or setSettings, which need editor.
   */
  public void load() throws JSONException {
    prefs = this.context.getSharedPreferences("player_settings", Context.MODE_PRIVATE);

    editor = prefs.edit();
    String settingsStr = prefs.getString("settings", new JSONObject().toString());
    settings = new JSONObject(settingsStr);
  }

  /**
   * Replaces and stores the whole settings object.
   */
  public void setSettings(JSONObject newSettings) {
    this.settings = newSettings;
    editor.putString("settings", newSettings.toString());
    editor.commit();
  }
}
