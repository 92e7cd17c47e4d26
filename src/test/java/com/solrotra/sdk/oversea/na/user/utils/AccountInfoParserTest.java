package com.solrotra.sdk.oversea.na.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoParserTest {

    private static final String DETAIL = "{\"uid\":\"7\",\"openid\":\"op7\",\"uname\":\"kim\","
            + "\"bind_info\":{\"email\":true,\"mobile\":false},\"bind_v\":{\"email\":\"kim@mail.example\"}}";

    @Test
    public void loginReplyBecomesTheAccountAndTheGamesJson() throws Exception {
        JSONObject reply = new JSONObject()
                .put("access_token", "at-1")
                .put("uinfo", SDKUtils.encodeSpecial(DETAIL))
                .put("user_login_type", 1)
                .put("is_visitor", 1)
                .put("is_password_set", 1)
                .put("float_icon", new JSONObject("{\"display_status\":2,\"outsides\":{\"auth_display\":{},"
                        + "\"kefu_display\":{\"show_name\":\"CS\",\"order\":1}}}"));
        AccountInfo account = AccountInfoParser.parseAccountInfo(reply.toString());
        assertEquals("at-1", account.getAccess_token());
        assertEquals("kim", account.getUserDetail().getUname());
        assertEquals("kim@mail.example", account.getUserDetail().getBind_v("email"));
        assertTrue(account.isVisitor());
        assertEquals(1, account.getFirstLogin());
        assertEquals(1, account.getIsPasswordSet());

        JSONObject game = new JSONObject(AccountInfoParser.toResultJson(account));
        assertEquals("at-1", game.getString("accessToken"));
        assertEquals("op7", game.getString("openId"));
        assertTrue(game.getJSONObject("bindInfo").getBoolean("email"));
        assertFalse(game.getJSONObject("bindInfo").getBoolean("mobile"));

        // float_icon: display_status 2 hides the ball's icon, auth_display turns the PC scan menu on,
        // kefu_display without url opens the service page
        assertFalse(LorverenSdkUser.getInstance().isShowFloatIcon());
        assertTrue(LorverenSdkUser.getInstance().isShowPCScanMenu());
        List<MenuItemData> outside = LorverenSdkUser.getInstance().getOutsideMenuDataList();
        assertEquals(1, outside.size());
        assertEquals("kefu_display", outside.get(0).getTag());
        assertEquals(ApiUrl.API_SERVICE_SIDE, outside.get(0).getUrl());

        // float_icon without outsides still sets the icon, and leaves no outside menu
        AccountInfoParser.parseAccountInfo(reply.put("float_icon", new JSONObject("{\"display_status\":1}")).toString());
        assertTrue(LorverenSdkUser.getInstance().isShowFloatIcon());
        assertTrue(LorverenSdkUser.getInstance().getOutsideMenuDataList().isEmpty());
    }

    @Test
    public void unusableRepliesGiveNoAccount() {
        assertNull(AccountInfoParser.parseAccountInfo(""));
        assertNull(AccountInfoParser.parseAccountInfo(null));
        assertNull(AccountInfoParser.parseAccountInfo("not json"));
        assertNull(AccountInfoParser.parseAccountInfo("{\"uinfo\":\"" + SDKUtils.encodeSpecial("[1,2]") + "\"}"));
        // a reply without float_icon leaves the PC scan menu off
        AccountInfoParser.parseAccountInfo("{\"access_token\":\"a\",\"uinfo\":\"" + SDKUtils.encodeSpecial(DETAIL) + "\"}");
        assertFalse(LorverenSdkUser.getInstance().isShowPCScanMenu());
    }
}
