/*
 * Drives SignUpActivity against a StubServer with the main looper paused. A code request stores a
 * signup token locally, and a resend after editing the phone reuses that token. Sign-up goes
 * through verifyAndLogon with a hashed password, and local input checks stop before any request is
 * made. Region picking changes the region code that is sent, and the agreement link opens a page.
 * Each test gets a new activity and a new server.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stub.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignUpActivityTest {
    private StubServer server;
    private SignUpActivity a;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-tap guard
        a.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the request helper in BindPhoneActivityTest, it does not check the toast text; it
     * returns the code the server stored for the phone.
     */
    private String requestCode(String phone) {
        type(R.id.et_phone, phone);
        click(R.id.btn_vcode_triggle);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return server.data("account").getAsJsonObject("codes").get(phone).getAsString();
    }

    @Test
    public void requestResendAndEditPhone() {
        String first = requestCode("13800001111");
        assertEquals("验证码已发送至+86 13800001111", ShadowToast.getTextOfLatestToast());
        String token = LocalPreferences.getToken(a);
        assertFalse(token.isEmpty());
        assertTrue(Integer.parseInt(text(R.id.btn_vcode_triggle)) >= 58); // the countdown runs on the wall clock
        assertFalse(a.findViewById(R.id.et_phone).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_edit_phone).getVisibility());

        // edit phone ends the countdown at once; the same phone then gets the code resent
        click(R.id.iv_edit_phone);
        assertEquals("获取验证码", text(R.id.btn_vcode_triggle));
        assertTrue(a.findViewById(R.id.et_phone).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.iv_edit_phone).getVisibility());
        // Clears the earlier toast so that the wait below only ends on the resend's toast.
        ShadowToast.reset();
        click(R.id.btn_vcode_triggle);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The resend must carry the token from the first request, and it must issue a new code.
        assertEquals(token, server.lastCall("/evh/user/resendVerificationCodeByAppKey").str("signupToken"));
        assertNotEquals(first, server.data("account").getAsJsonObject("codes").get("13800001111").getAsString());
        assertTrue(Integer.parseInt(text(R.id.btn_vcode_triggle)) >= 58); // the countdown runs on the wall clock
    }

    @Test
    public void createAccountAndLogOn() {
        String code = requestCode("13800001112");
        type(R.id.et_vcode, code);
        type(R.id.et_password, "abc12345");
        click(R.id.btn_sign_up);
        assertTrue(TestSupport.idleUntil(a::isFinishing));

        JsonObject call = server.lastCall("/evh/user/verifyAndLogon").body;
        assertEquals(EncryptUtils.digestSHA256("abc12345"), call.get("initialPassword").getAsString());
        assertEquals("13800001112", server.data("account").getAsJsonArray("users").get(2).getAsJsonObject().get("phone").getAsString());
        assertTrue(LocalPreferences.isLoggedIn(a));
        assertTrue(LocalPreferences.getBoolean(a, "pref_key_need_show_verify_alert_on_main", false));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() {
        String code = requestCode("13800001113");
        // Same trick as in BindPhoneActivityTest: a code that cannot match the issued one.
        type(R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
        type(R.id.et_password, "abc12345");
        click(R.id.btn_sign_up);
        assertTrue(TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(a));
    }

    @Test
    public void inputChecks() {
        click(R.id.btn_sign_up);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "12345");
        click(R.id.btn_sign_up);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13800001114");
        click(R.id.btn_sign_up);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_vcode, "123456");
        type(R.id.et_password, "12345");
        click(R.id.btn_sign_up);
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        type(R.id.et_password, "123456");
        click(R.id.btn_sign_up);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCall("/evh/user/verifyAndLogon"));
    }

    @Test
    public void pickRegionSkipsChinaCheck() {
        // The region row starts the picker for a result. The picker's list is the first child of
        // its content view, and the chosen row's result is fed back to the sign-up screen.
        click(R.id.layout_region_code);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ChoiceCountryAndRegionActivity.class, pick).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 1, 1); // 中国香港 +852
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", text(R.id.tv_region_code));

        // "51234567" has eight digits, so it is only accepted because the China phone check is
        // skipped, and the request must carry regionCode 852.
        requestCode("51234567");
        assertEquals(852, server.lastCall("/evh/user/signupByAppKey").integer("regionCode", 0));
    }

    @Test
    public void agreementLinkOpensPage() {
        // Takes the first ClickableSpan in the protocol text and clicks it directly; it must start
        // an ACTION_VIEW intent for the agreement page.
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.tv_protocol)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(a.findViewById(R.id.tv_protocol));
        assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.example/mobile/static/agreement/index.html", page.getDataString());
    }
}
