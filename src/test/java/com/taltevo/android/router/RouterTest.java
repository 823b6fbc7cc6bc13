/*
 * Tests Router's mechanics on routes registered by hand with Router.map(path, target class,
 * invoker, ExtraTypes), starting from an empty table because setUp calls Router.clear. record
 * builds a MethodInvoker that stamps its tag into the bundle it receives and keeps the bundle, so
 * a test can see which registration ran and what parameters it got. types declares which query
 * names are parsed as long, int, byte or boolean; any other name stays a string.
 */
package com.taltevo.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;
    private final List<Bundle> invoked = new ArrayList<>();

    @Before
    public void setUp() {
        Router.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private MethodInvoker record(String tag) {
        return (context, bundle) -> {
            bundle.putString("by", tag);
            invoked.add(bundle);
        };
    }

    /**
     * "bad" is declared long so that a test can pass it a value that does not parse.
     */
    private static ExtraTypes types() {
        ExtraTypes t = new ExtraTypes();
        t.setTransfer(null);
        t.setLongExtra("id,bad".split(","));
        t.setIntExtra("n".split(","));
        t.setByteExtra("flag".split(","));
        t.setBooleanExtra("on".split(","));
        return t;
    }

    @Test
    public void invokerGetsTypedParameters() {
        Router.map("test/invoke", null, record("invoker"), types());
        assertTrue(Router.open(app, "zl://test/invoke?id=12345678901&n=7&flag=3&on=true&name=%E5%BC%A0%20%E4%B8%89&bad=12x"));
        Bundle b = invoked.get(0);
        assertEquals(12345678901L, b.getLong("id"));
        assertEquals(7, b.getInt("n"));
        assertEquals(3, b.getByte("flag"));
        assertTrue(b.getBoolean("on"));
        assertEquals("张 三", b.getString("name"));
        assertEquals("12x", b.getString("bad")); // does not parse: kept as text
    }

    @Test
    public void activityTargetStartsWithExtras() {
        Router.map("test/activity", BaseFragmentActivity.class, null, types());
        Router.open(app, "zl://test/activity?id=5&title=abc");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("id", 0));
        assertEquals("abc", intent.getStringExtra("title"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void fragmentTargetIsHostedByFragmentLaunch() {
        Router.map("test/fragment", BaseFragment.class, null, types());
        Router.open(app, "zl://test/fragment?on=false&n=2");
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        assertTrue(host.getFragment() instanceof BaseFragment);
        assertEquals(2, host.getFragment().getArguments().getInt("n"));
        assertFalse(host.getFragment().getArguments().getBoolean("on", true));
    }

    @Test
    public void pathRegisteredTwiceUsesTheOneThatRuns() {
        ExtraTypes shared = types();
        Router.map("test/twice", BaseFragment.class, null, shared);
        Router.map("test/twice", null, record("first"), shared);
        Router.map("test/twice", null, record("second"), shared);
        Router.open(app, "zl://test/twice");
        assertEquals("first", invoked.get(0).getString("by"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownPathGoesToUnsupportedOrIsIgnored() {
        assertFalse(Router.open(app, "zl://test/unknown?id=1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Router.map("action/un-support", null, record("unsupported"), new ExtraTypes());
        assertTrue(Router.open(app, "zl://test/unknown?id=1"));
        assertEquals("unsupported", invoked.get(0).getString("by"));
    }

    @Test
    public void builderKeepsWholeUrlsAndWebLinksGoToBrowser() {
        Router.map("browser/i", null, record("browser"), new ExtraTypes());
        String page = "https://app.example/rule?a=1&b=x y#top";
        Router.open(new Route.Builder(app).path("zl://browser/i").withParam("displayName", "考勤规则").withParam("url", page).build());
        assertEquals(page, invoked.get(0).getString("url"));
        assertEquals("考勤规则", invoked.get(0).getString("displayName"));
        Router.open(app, page);
        assertEquals(page, invoked.get(1).getString("url"));
    }

    @Test
    public void webLinkWithoutBrowserRouteOpensSystemBrowser() {
        Router.open(app, "https://app.example/a");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://app.example/a"), intent.getData());
    }
}
