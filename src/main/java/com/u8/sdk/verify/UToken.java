/*
 * Holds the four login fields as immutable values; toString builds the JSON that reaches the game
 * and leaves extension out.
 */
package com.u8.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, taken from the channel's login answer; extension is that answer unchanged.
 */
public class UToken {

    private final String userID;
    private final String token;
    private final String loginID;
    /**
     * The channel's raw answer, exposed only through getExtension.
     */
    private final String extension;

    /**
     * No value is checked; nulls are kept as given.
     */
    public UToken(String userID, String token, String loginID, String extension) {
        this.userID = userID;
        this.token = token;
        this.loginID = loginID;
        this.extension = extension;
    }

    public String getUserID() {
        return userID;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * JSON with userId, token and loginId: this is what reaches the game as login data.
     */
    @Override
    public String toString() {
        // JSONObject.put with a null value leaves the key out rather than writing null.
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userID);
            json.put("token", token);
            json.put("loginId", loginID);
            return json.toString();
        } catch (JSONException e) {
            return "UToken{userId=" + userID + "}";
        }
    }
}
