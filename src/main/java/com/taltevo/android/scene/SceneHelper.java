/*
 * Keeps the scene token in local preferences under one fixed key, so the token survives restarts
 * until setToken stores another value.
 */
package com.taltevo.android.scene;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/** The scene (community or company context) the user works in; its token goes with scene requests. */
public class SceneHelper {
    private static final String KEY_SCENE_TOKEN = "scene_token";

    /**
     * Returns null until setToken has stored a value.
     */
    public static String getToken() {
        return LocalPreferences.getString(TaltevoApp.getContext(), KEY_SCENE_TOKEN, null);
    }

    public static void setToken(String token) {
        LocalPreferences.saveString(TaltevoApp.getContext(), KEY_SCENE_TOKEN, token);
    }
}
