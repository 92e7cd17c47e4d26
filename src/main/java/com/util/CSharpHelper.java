/*
 * Sends messages into Unity through UnitySendMessage on the gameRoot object. A JSON payload whose
 * luaFuncName field names the Lua function goes to CallLuaFunc, and a raw Lua string goes to
 * doLuaString.
 */
package com.util;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CSharpHelper {
    public static void callCSharpFunc(String funcName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("luaFuncName",funcName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("gameRoot","CallLuaFunc",jsonObject.toString());
    }

    public static void callCSharpFunc(String funcName,JSONObject callObj) {
        try {
            // Adds luaFuncName to the caller's own object and overwrites any key of that name
            // already there.
            callObj.putOpt("luaFuncName",funcName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("gameRoot","CallLuaFunc",callObj.toString());
    }
    public static void runLuaStringFunc(String luaString){
        UnityPlayer.UnitySendMessage("gameRoot","doLuaString",luaString);
    }
}
