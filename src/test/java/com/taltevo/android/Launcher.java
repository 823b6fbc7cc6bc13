package com.taltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The host's part for the start command (./start TARGET [name=value ...]): boots the app from its
 * manifest, starts the server stand-in and points the app at it, opens TARGET (a zl:// route, an
 * activity or a fragment class, with the extras), lets the main looper run and prints the screen.
 * Extras are strings; name:long=1, :int, :byte, :boolean give other types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        String target = System.getProperty("launch.target", "");
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        StaticUtils.setServerBase(server.getBase());
        com.taltevo.android.pay.ZlPayManager.setPayServerBase(server.getBase() + "/EDS_PAY"); // pay server stand-in
        // the app's loads after startup (the user config), now that it points at the stand-in
        com.android.volley.Request<?> startup = com.taltevo.android.app.TaltevoApp.afterStartup(app);
        for (int i = 0; i < 100 && !startup.hasHadResponseDelivered(); i++) idle(50);
        StringBuilder out = new StringBuilder();
        out.append("app: ").append(app.getClass().getName()).append(" version ").append(StaticUtils.getVersion())
                .append(" (").append(StaticUtils.getVersionCode()).append(")\n")
                .append("server base: ").append(StaticUtils.getServerBase()).append("\n")
                .append("device id: ").append(StaticUtils.getDeviceID(app)).append("\n");
        doors();
        Activity activity = null;
        if (!target.isEmpty()) {
            Intent intent = open(app, target);
            if (intent != null && intent.getComponent() == null) out.append("started: ").append(intent.toUri(0)).append("\n");
            else if (intent != null) activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle(Long.getLong("launch.wait", 3000));
            // a screen that opens another one at start: show the newest
            Intent next;
            while (activity != null && (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(2000);
            }
        }
        if (activity != null) describe(activity, out);
        System.out.println(out);
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintStream ps = new PrintStream(new File(dir, "last.txt"), "UTF-8")) {
            ps.print(out);
        }
        server.stop();
    }

    private static Intent open(Application app, String target) throws Exception {
        if (target.contains("://")) {
            com.taltevo.android.router.Router.open(app, target);
            idle(500);
            return shadowOf(app).getNextStartedActivity();
        }
        Class<?> cls = Class.forName(target);
        Intent intent;
        if (Fragment.class.isAssignableFrom(cls)) {
            FragmentLaunch.launch(app, cls.getName(), extras());
            intent = shadowOf(app).getNextStartedActivity();
        } else {
            intent = new Intent(app, cls).putExtras(extras());
        }
        return intent;
    }

    /** door=MAC,NAME[,new] puts a stand-in door controller near the phone (old generation unless "new"). */
    private static void doors() {
        for (String pair : System.getProperty("launch.extras", "").split("\t")) {
            if (!pair.startsWith("door=")) continue;
            String[] d = pair.substring(5).split(",");
            com.taltevo.stub.devices.AclinkDoor.install(d[0], d[1], d.length > 2 && d[2].equals("new"),
                    android.util.Base64.decode("dGFsdGV2by1kb29yLWtleQ==", android.util.Base64.DEFAULT));
        }
    }

    private static android.os.Bundle extras() {
        android.os.Bundle b = new android.os.Bundle();
        for (String pair : System.getProperty("launch.extras", "").split("\t")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String name = pair.substring(0, eq), value = pair.substring(eq + 1);
            String type = "";
            int colon = name.indexOf(':');
            if (colon > 0) {
                type = name.substring(colon + 1);
                name = name.substring(0, colon);
            }
            switch (type) {
                case "long": b.putLong(name, Long.parseLong(value)); break;
                case "int": b.putInt(name, Integer.parseInt(value)); break;
                case "byte": b.putByte(name, Byte.parseByte(value)); break;
                case "boolean": b.putBoolean(name, Boolean.parseBoolean(value)); break;
                default: b.putString(name, value);
            }
        }
        return b;
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the looper's clock moves on with the wall clock, so delayed posts and animations run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void describe(Activity activity, StringBuilder out) throws Exception {
        out.append("activity: ").append(activity.getClass().getName()).append("\n");
        out.append("title: ").append(activity.getTitle()).append("\n");
        View root = activity.getWindow().getDecorView();
        out.append("texts:\n");
        texts(root, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.append("screenshot: ").append(png.getPath()).append("\n");
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.toString().trim().length() > 0) out.append("  ").append(t.toString().trim().replace('\n', ' ')).append("\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
