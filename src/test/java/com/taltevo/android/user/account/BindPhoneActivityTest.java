/*
 * Opens BindPhoneActivity through actionActivity(host, 1001L, true) from a MainActivity host, so
 * the screen is built from the same intent extras the app would pass. The main looper is paused,
 * and TestSupport.idleUntil runs it until server answers arrive. Each test requests a code, reads
 * the code the StubServer stored for the phone, and then confirms with it or with a different
 * code, or tries a phone already bound elsewhere.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stub.server.StubServer;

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
public class BindPhoneActivityTest {
    private StubServer server;
    private BindPhoneActivity a;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        BindPhoneActivity.actionActivity(host, 1001L, true);
        a = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-tap guard
        a.findViewById(id).performClick();
    }

    /**
     * Types the phone, taps the code button and waits for the first toast, which must be the sent
     * message with the +86 prefix. The request must carry userId 1001, taken from the launch
     * extra. Returns the code the server issued for this phone.
     */
    private String requestCode(String phone) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        click(R.id.btn_vcode_triggle);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("验证码已发送至+86 " + phone, ShadowToast.getTextOfLatestToast());
        assertEquals(1001L, server.lastCall("/evh/user/verificationCodeForBindPhone").lng("userId", 0));
        return server.data("account").getAsJsonObject("codes").get(phone).getAsString();
    }

    @Test
    public void bindFromTouristRestartsApp() {
        String code = requestCode("13800002222");
        ((EditText) a.findViewById(R.id.et_vcode)).setText(code);
        click(R.id.btn_confirm);
        assertTrue(TestSupport.idleUntil(a::isFinishing)); // closed by its own LogonEvent(3)

        assertEquals("13800002222", server.data("account").getAsJsonArray("users").get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals(1001L, LocalPreferences.getUid(a));
        assertTrue(LocalPreferences.isLoggedIn(a));
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("key_show_verify_dialog", false));
    }

    @Test
    public void wrongCodeKeepsSessionOffline() {
        String code = requestCode("13800002223");
        ((EditText) a.findViewById(R.id.et_vcode)).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_confirm);
        assertTrue(TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(a));
        // The confirm button is back in state 1 after the refusal.
        assertEquals(1, ((SubmitButton) a.findViewById(R.id.btn_confirm)).getState());
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() {
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000000");
        click(R.id.btn_vcode_triggle);
        assertTrue(TestSupport.idleUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("获取验证码", ((android.widget.TextView) a.findViewById(R.id.btn_vcode_triggle)).getText().toString());
    }
}
