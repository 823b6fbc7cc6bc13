/*
 * Runs the app inside Robolectric for one command-line launch, steered only by the system
 * properties launch.target, launch.user, launch.wait and the tab-separated launch.extras. start()
 * fixes the order: stub server, optional signed-in user, startup loads, device state, target
 * screen, scripted actions, downloads, then a text report and a screenshot. The extras list is
 * read three ways: device() takes the device pairs, extras() turns plain pairs into the bundle,
 * and act() with more() performs the @ entries. Static fields carry state between the helpers, and
 * idle() is the only clock.
 */
package com.taltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stub.devices.StandInCamera;
import com.taltevo.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The host's part for the start command (./start TARGET [name=value ...]): boots the app from its
 * manifest, starts the server stand-in and points the app at it, opens TARGET (a zl:// route, an
 * activity or a fragment class, with the extras), lets the main looper run and prints the screen.
 * Untyped extras: a whole number is a long, true/false a boolean, else a string; name:int=1,
 * :byte, :long, :boolean, :string give the type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {com.taltevo.stub.devices.StandInCamera.class, Launcher.Back.class})
public class Launcher {

    /** Back on a screen, as on a phone: Activity.onBackPressed finishes it through its own finish(). */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class Back extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow belongs to, so finish() runs on the real
         * object, including any override of it.
         */
        @org.robolectric.annotation.RealObject private Activity real;

        @Override @org.robolectric.annotation.Implementation
        protected void onBackPressed() { real.finish(); }
    }

    @Test
    public void start() throws Exception {
        // An empty target opens nothing, and the report then covers only startup, the device and
        // server changes.
        String target = System.getProperty("launch.target", "");
        StubServer server = StubServer.start();
        // Set before anything can ask sms() for a code the server recorded.
        SERVER = server;
        Application app = RuntimeEnvironment.getApplication();
        // The base is set before afterStartup or any screen issues a request, so every request
        // reaches the stub server.
        StaticUtils.setServerBase(server.getBase());
        // A deep copy snapshots the server data before the run, so later writes to the live data
        // leave it untouched for changes() to compare.
        com.google.gson.JsonObject data = server.data().deepCopy();
        com.taltevo.android.pay.ZlPayManager.setPayServerBase(server.getBase() + "/EDS_PAY"); // pay server stand-in
        String user = System.getProperty("launch.user", "");
        if (!user.isEmpty()) { // -Dlaunch.user=NICKNAME: a signed-in user, signed in before the app starts, as on a phone
            // Uid 1 matches the id of the cached UserInfo below, so the stored session and the
            // cached user agree.
            LocalPreferences.saveUid(app, 1);
            LocalPreferences.saveToken(app, "launch");
            LocalPreferences.saveAccount(app, "13800138000");
            UserInfo info = new UserInfo();
            info.setId(1L);
            info.setNickName(user);
            UserCacheSupport.update(app, info);
        }
        // the app's loads after startup (the user config), now that it points at the stand-in
        com.android.volley.Request<?> startup = com.taltevo.android.app.TaltevoApp.afterStartup(app);
        // Waits at most 100 rounds of idle(50), roughly five seconds, for the startup response; a
        // slower response is not waited for.
        for (int i = 0; i < 100 && !startup.hasHadResponseDelivered(); i++) idle(50);
        StringBuilder out = new StringBuilder();
        out.append("app: ").append(app.getClass().getName()).append(" version ").append(StaticUtils.getVersion())
                .append(" (").append(StaticUtils.getVersionCode()).append(")\n")
                .append("server base: ").append(StaticUtils.getServerBase()).append("\n")
                .append("device id: ").append(StaticUtils.getDeviceID(app)).append("\n");
        // Device state is set before the target opens, so the first screen already sees the
        // location, Wi-Fi, doors and sensors.
        device(app);
        Activity activity = null;
        if (!target.isEmpty()) {
            Intent intent = open(app, target);
            // A route may start an intent without a component, which is only reported; an explicit
            // intent is built and shown as a screen.
            if (intent != null && intent.getComponent() == null) out.append("started: ").append(intent.toUri(0)).append("\n");
            else if (intent != null) activity = show(intent);
            // launch.wait defaults to 3000 ms of looper time for the screen's first loads.
            idle(Long.getLong("launch.wait", 3000));
            // a screen that opens another one at start: show the newest
            Intent next;
            while (activity != null && (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
                activity = show(next);
                // Each newly shown screen gets 2000 ms before the next check, so any screen it
                // launches at start is recorded too.
                idle(2000);
            }
        }
        // Scripted @ actions run only when a screen is showing; act() returns whichever screen is
        // in front after them.
        if (activity != null) activity = act(activity);
        // Downloads are served after the actions, so those queued by a tapped button are fetched
        // as well.
        downloads(app);
        // Without a screen, the latest toast is the only visible outcome of a route.
        if (activity != null) describe(activity, out);
        else if (ShadowToast.getTextOfLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        // Each installed door reports whether the app opened it.
        for (com.taltevo.stub.devices.AclinkDoor d : NEW_DOORS) out.append("stand-in door ").append(d.mac).append(" \"").append(d.name).append("\": opened ").append(d.opened).append("\n");
        // Old-generation doors also report their version, their clock and any Wi-Fi settings the
        // app wrote to them.
        for (com.taltevo.stub.devices.StandInDoor d : OLD_DOORS) out.append("stand-in door ").append(d.mac).append(" \"").append(d.name).append("\": opened ").append(d.opened)
                .append(", version ").append(d.version).append(", clock ").append(d.clock)
                .append(d.wifiSsid == null ? "" : ", Wi-Fi " + d.wifiSsid + " " + d.wifiPwd + " " + d.wifiServer).append("\n");
        changes(data, server.data(), out);
        System.out.println(out);
        // The report is also saved as target/start/last.txt, beside the screenshots and the picked
        // image, relative to the working directory.
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintStream ps = new PrintStream(new File(dir, "last.txt"), "UTF-8")) {
            ps.print(out);
        }
        // Stopped last, once changes() has read its data.
        server.stop();
    }

    /** The stand-in's data that the run changed, each entry changed (of a list: the rows new or changed, and the first). */
    private static void changes(com.google.gson.JsonObject before, com.google.gson.JsonObject after, StringBuilder out) {
        // Only modules present after the run are walked; each module is a JSON object of named
        // entries.
        for (String module : after.keySet()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : after.getAsJsonObject(module).entrySet()) {
                com.google.gson.JsonElement v = e.getValue(), was = before.getAsJsonObject(module).get(e.getKey());
                // JsonElement.equals compares by value, so an entry rewritten with the same
                // content is not reported.
                if (v.equals(was)) continue;
                java.util.List<com.google.gson.JsonElement> rows = new java.util.ArrayList<>();
                // For arrays, a row counts when the earlier array held no equal row. For example,
                // before [a,b] and after [a,b2,c] gives "2 of 3 rows", shown as b2.
                if (v.isJsonArray()) v.getAsJsonArray().forEach(row -> { if (was == null || !was.isJsonArray() || !was.getAsJsonArray().contains(row)) rows.add(row); });
                // A non-array entry, or an array that only lost or reordered rows, is printed
                // whole.
                String text = rows.isEmpty() ? v.toString() : rows.size() + " of " + v.getAsJsonArray().size() + " rows new or changed, as " + rows.get(0);
                // Any text over 300 characters is cut to its first 300 and ends in "...".
                out.append("server data ").append(module).append('.').append(e.getKey()).append(": ").append(text.length() > 300 ? text.substring(0, 300) + "..." : text).append("\n");
            }
        }
    }

    /** The system's download service: fetches each queued download to its destination and tells the app it is complete. */
    private static void downloads(Application app) throws Exception {
        org.robolectric.shadows.ShadowDownloadManager queue = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The count is re-read every round, so a download queued while an earlier completion is
        // handled is served too.
        for (long id = 0; id < queue.getRequestCount(); id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(queue.getRequest(id));
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                File to = new File(request.getDestination().getPath());
                // Missing folders are created, and REPLACE_EXISTING lets a rerun overwrite an
                // earlier file.
                to.getParentFile().mkdirs();
                java.nio.file.Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                request.setStatus(android.app.DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // A short idle lets the receiver react before the next request.
            idle(200);
        }
    }

    // Turns TARGET into the intent to show. A link goes through the router from the main screen, a
    // fragment goes through FragmentLaunch, and any other class name becomes an explicit intent
    // carrying extras().
    private static Intent open(Application app, String target) throws Exception {
        if (target.contains("://")) {
            // a link is opened from a screen of the app, here its main screen
            Activity main = Robolectric.buildActivity(com.taltevo.android.vendor.main.MainActivity.class).setup().get();
            com.taltevo.android.router.Router.open(main, target);
            // After 500 ms, the app's next started activity is whatever the link opened, or null
            // if the router started none.
            idle(500);
            return shadowOf(app).getNextStartedActivity();
        }
        // An unknown class name makes Class.forName throw, which ends the run.
        Class<?> cls = Class.forName(target);
        Intent intent;
        if (Fragment.class.isAssignableFrom(cls)) {
            // A fragment has no screen of its own: FragmentLaunch starts a hosting activity, and
            // its intent is taken back from the app.
            FragmentLaunch.launch(app, cls.getName(), extras());
            intent = shadowOf(app).getNextStartedActivity();
        } else {
            intent = new Intent(app, cls).putExtras(extras());
        }
        return intent;
    }

    /**
     * What the device gives: fix=LAT,LNG a location fix (GPS on, location allowed), wifi=BSSID the connected access point,
     * door=near the stand-in door C0:4A:00:11:22:33 (the data's door 101) next to the phone (customized door access),
     * door=MAC,NAME[,new] a stand-in door controller of the user/admin door screens (old generation unless "new"; an old
     * one in activation mode with ",active", finding the keys expired with ",expired"), wifi=SSID,BSSID a connected
     * network (also in the scan list), camera=on the cameras (StandInCamera, allowed),
     * shake=on shake to open turned on (the stored setting) and an accelerometer. The storage is mounted and the
     * Wi-Fi scan list empty, as on a phone.
     * workbench=ID the workbench's company (chosen on the workbench, a screen this source does not hold).
     */
    private static final java.util.List<com.taltevo.stub.devices.AclinkDoor> NEW_DOORS = new java.util.ArrayList<>();
    // Doors installed by device(), in order; start() lists each one with whether it was opened.
    private static final java.util.List<com.taltevo.stub.devices.StandInDoor> OLD_DOORS = new java.util.ArrayList<>();

    // Reads the same tab-separated launch.extras as extras() and act(), acts on the pairs it knows
    // and ignores the rest.
    private static void device(Application app) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new java.util.ArrayList<>());
        for (String pair : System.getProperty("launch.extras", "").split("\t")) {
            if (pair.startsWith("fix=")) {
                // The pair fix=LAT,LNG splits into ll[0] as latitude and ll[1] as longitude; for
                // example, fix=10.5,20.25.
                String[] ll = pair.substring(4).split(",");
                // Permissions are granted before the fix exists, so a screen's first permission
                // check already passes.
                shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(ll[0]));
                fix.setLongitude(Double.parseDouble(ll[1]));
                // The fix is stamped with the current time, so code that rejects stale fixes
                // accepts it.
                fix.setTime(System.currentTimeMillis());
                shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            } else if (pair.equals("door=near")) {
                OLD_DOORS.add(com.taltevo.stub.devices.StandInDoor.install("C0:4A:00:11:22:33", "door33", "1.0.0.1", "taltevo-door-key".getBytes()));
            } else if (pair.startsWith("workbench=")) {
                // The whole remainder is parsed as a long; a non-number throws and ends the run.
                com.taltevo.android.modual.workbench.WorkbenchHelper.setOrgId(Long.parseLong(pair.substring(10)));
            } else if (pair.startsWith("wifi=")) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                // The BSSID is always the last part, so both wifi=BSSID and wifi=SSID,BSSID work;
                // with two parts, wifi() also sets the SSID.
                String[] w = pair.substring(5).split(",");
                shadowOf(info).setBSSID(w[w.length - 1]);
                shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
                if (w.length > 1) wifi(app, info, w[0]);
            } else if (pair.startsWith("door=")) {
                String[] d = pair.substring(5).split(",");
                // d[0] is the MAC and d[1] the name; only a third part equal to new picks the new
                // generation.
                if (d.length > 2 && d[2].equals("new")) NEW_DOORS.add(com.taltevo.stub.devices.AclinkDoor.install(d[0], d[1]));
                else OLD_DOORS.add(com.taltevo.stub.devices.StandInDoor.install(d[0], d[1], "1.0.0.1", "taltevo-door-key".getBytes()));
                // Any other third part gives an old door, and active or expired then flags that
                // door, the last one added.
                if (d.length > 2 && d[2].equals("active")) OLD_DOORS.get(OLD_DOORS.size() - 1).activationMode = true; // its activate button pressed
                if (d.length > 2 && d[2].equals("expired")) OLD_DOORS.get(OLD_DOORS.size() - 1).keyExpired = true; // its clock finds the keys expired
            } else if (pair.startsWith("camera=")) {
                // CAMERA is granted too, so screens that check the permission open the camera
                // directly.
                com.taltevo.stub.devices.StandInCamera.install();
                shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
            } else if (pair.startsWith("shake=")) {
                // The accelerometer added here is the sensor that more() feeds its readings to for
                // @shake=.
                com.taltevo.android.manager.SharedPreferenceManager.saveString(app, com.taltevo.android.manager.SharedPreferenceManager.KEY_SHAKE_CONFIG, "{\"shake\":true}");
                shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                        .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
            }
        }
    }

    /** Wi-Fi on and connected to SSID, which the scan list holds too. */
    private static void wifi(Application app, WifiInfo info, String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on, and then the same WifiInfo that device() installed as the connection
        // info is filled in, so SSID and BSSID agree.
        wifi.setWifiEnabled(true);
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-60);
        // An active Wi-Fi network info makes connectivity checks report a connected Wi-Fi link.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.net.wifi.ScanResult network = new android.net.wifi.ScanResult();
        network.SSID = ssid;
        network.BSSID = info.getBSSID();
        network.level = -60;
        // The scan list then holds exactly this network at the same -60 signal level, replacing
        // the empty list device() set.
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(java.util.Arrays.asList(network)));
    }

    // Builds the launch bundle from launch.extras, skipping pairs with no name before '=' and
    // pairs starting with @.
    private static android.os.Bundle extras() {
        android.os.Bundle b = new android.os.Bundle();
        for (String pair : System.getProperty("launch.extras", "").split("\t")) {
            int eq = pair.indexOf('=');
            if (eq <= 0 || pair.startsWith("@")) continue;
            String name = pair.substring(0, eq), value = pair.substring(eq + 1);
            String type = "";
            // A type suffix follows the first colon of the name, so orgId:int=5 stores int 5 under
            // orgId; an unknown suffix falls through to the untyped rules.
            int colon = name.indexOf(':');
            if (colon > 0) {
                type = name.substring(colon + 1);
                name = name.substring(0, colon);
            }
            switch (type) {
                // A typed number that does not parse throws and ends the run; a boolean gives
                // false for anything other than true.
                case "long": b.putLong(name, Long.parseLong(value)); break;
                case "int": b.putInt(name, Integer.parseInt(value)); break;
                case "byte": b.putByte(name, Byte.parseByte(value)); break;
                case "boolean": b.putBoolean(name, Boolean.parseBoolean(value)); break;
                case "string": b.putString(name, value); break;
                default:
                    // untyped: a whole number is a long (the app's ids), true/false a boolean, anything else a string
                    if (value.matches("-?\\d{1,18}")) b.putLong(name, Long.parseLong(value));
                    else if (value.equals("true") || value.equals("false")) b.putBoolean(name, Boolean.parseBoolean(value));
                    else b.putString(name, value);
            }
        }
        return b;
    }

    // Always runs at least one round, even for 0 ms, then keeps going until the wall clock passes
    // the end. For example, idle(1000) makes about 20 rounds, giving about 1000 ms of looper time.
    static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // the looper's clock moves on with the wall clock, so delayed posts and animations run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) // a service the app starts runs
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(android.app.Service.class), s).create().startCommand(0, 1);
            // The real sleep lets other threads progress and post their results to the main looper
            // before the next round.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // A final idle runs whatever is due at the current looper time, without moving the clock
        // further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Reports the screen in order: its class and whether it is finishing, its title, visible
    // texts, each shown dialog's texts, the latest toast, and a PNG screenshot.
    private static void describe(Activity activity, StringBuilder out) throws Exception {
        out.append("activity: ").append(activity.getClass().getName()).append(activity.isFinishing() ? " (finished)" : "").append("\n");
        out.append("title: ").append(activity.getTitle()).append("\n");
        View root = activity.getWindow().getDecorView();
        out.append("texts:\n");
        texts(root, out);
        for (Dialog dialog : dialogs()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        // The count is added only when more than one toast was shown, for example " (3 toasts
        // shown)".
        if (ShadowToast.getTextOfLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast())
                .append(ShadowToast.shownToastCount() > 1 ? " (" + ShadowToast.shownToastCount() + " toasts shown)" : "").append("\n");
        // A view that was never laid out falls back to 720 by 1280, the pixel size of the
        // configured 360 by 640 dp screen at xhdpi's factor of two.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        // The NATIVE graphics mode set on the class makes draw() render real pixels into the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Screenshots are named by simple class name, so a later run of the same screen overwrites
        // the file.
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.append("screenshot: ").append(png.getPath()).append("\n");
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so children of a hidden group are
        // never printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field prints its hint instead, so inputs show what they ask for.
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            // Texts are trimmed and kept on one line, and blank ones are skipped.
            if (t != null && t.toString().trim().length() > 0) out.append("  ").append(t.toString().trim().replace('\n', ' ')).append("\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /**
     * Acts on the screen as a user would, in order: "@click=NAME" taps the shown view with id NAME or else
     * the first shown text NAME (in the open dialog or popup first; a list row is tapped as an item);
     * "@input=NAME:TEXT" types TEXT into the view with id NAME (in the open dialog first; TEXT "sms:PHONE" is the code
     * last sent to PHONE); "@back=" presses back; "@scroll=NAME" drags the
     * list with id NAME to its end (its scroll listener hears what the list reports).
     */
    private static Activity act(Activity activity) throws Exception {
        // Shared by every action of the run, so a screen opened by one action can still return to
        // its opener after a later action.
        java.util.Deque<Object[]> openers = new java.util.ArrayDeque<>();
        for (String pair : System.getProperty("launch.extras", "").split("\t")) {
            int eq = pair.indexOf('=');
            // Only entries that start with @ and contain '=' are actions; device pairs and extras
            // are passed over.
            if (!pair.startsWith("@") || eq < 0) continue;
            String action = pair.substring(1, eq), value = pair.substring(eq + 1);
            View root = activity.getWindow().getDecorView();
            // Preview surfaces that appeared since the last action are brought up before acting,
            // as on a camera screen.
            surfaces(root);
            // These six action names are handled by more(), and the rest are handled here.
            if (action.matches("menu|swipe|refresh|pick|shake|wait")) {
                more(activity, action, value);
            } else if (action.equals("back")) { // the window in front hears it: the dialog shown, else the screen
                if (!dialogs().isEmpty()) dialogs().get(0).onBackPressed(); else activity.onBackPressed();
            } else if (action.equals("scroll")) {
                // Ids are looked up by resource name in the app's package; an unknown name gives 0
                // and finds nothing.
                View view = root.findViewById(activity.getResources().getIdentifier(value, "id", activity.getPackageName()));
                AbsListView list = view instanceof AbsListView ? (AbsListView) view : null;
                // AbsListView keeps its scroll listener in a private field, which is read through
                // ReflectionHelpers.
                AbsListView.OnScrollListener listener = list == null ? null : ReflectionHelpers.getField(list, "mOnScrollListener");
                if (view instanceof RecyclerView) { // it settles at its last row; its listeners hear it move and stop
                    ((RecyclerView) view).smoothScrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
                } else if (listener == null) {
                    // With no listener, selecting the last row is enough to reach the end.
                    list.setSelection(list.getCount() - 1);
                } else {
                    // The listener hears a touch scroll begin, one onScroll with the list's
                    // current positions and counts, and then the list going idle.
                    listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
                    listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            } else if (action.equals("input")) {
                // The value is split at the first colon only, so TEXT may itself contain colons,
                // as in code:sms:PHONE.
                int colon = value.indexOf(':');
                int id = activity.getResources().getIdentifier(value.substring(0, colon), "id", activity.getPackageName());
                // The newest dialog is searched first, so a field with the same id behind the
                // dialog is not typed into.
                TextView field = dialogs().isEmpty() ? null : dialogs().get(0).findViewById(id);
                if (field == null) field = root.findViewById(id);
                String text = value.substring(colon + 1);
                // Focus is requested first, as a tap would give it, and then the text replaces any
                // current content.
                field.requestFocus();
                field.setText(text.startsWith("sms:") ? sms(text.substring(4)) : text);
            } else if (action.equals("click")) {
                int id = activity.getResources().getIdentifier(value, "id", activity.getPackageName());
                View view = id != 0 ? root.findViewById(id) : null;
                // An id only counts when it names a view that is actually shown; otherwise NAME is
                // looked for as shown text.
                if (view == null || !view.isShown()) view = null;
                android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
                // Dialogs take precedence over a popup, and both over the screen, with the newest
                // dialog searched first.
                for (Dialog dialog : dialogs()) if (view == null) view = shownText(dialog.getWindow().getDecorView(), value);
                if (view == null && popup != null && popup.isShowing()) view = shownText(popup.getContentView(), value);
                if (view == null) view = shownText(root, value);
                if (view == null) throw new IllegalArgumentException("nothing shown to click: " + value);
                // First climbs to the topmost view, or to a direct child of a TabHost, to learn
                // whether the text sits in a tab.
                View row = view; // a text taps the nearest view that takes taps: a list row, a tab, a button around it
                while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.TabHost)) row = (View) row.getParent();
                if (row.getParent() instanceof android.widget.TabHost // Robolectric's TabHost keeps tabs by tag, without a tab bar
                        && shadowOf((android.widget.TabHost) row.getParent()).getSpecByTag(value) != null) {
                    ((android.widget.TabHost) row.getParent()).setCurrentTabByTag(value);
                    idle(1000);
                    // The tab switch has already had its own idle, so the common idle and follow()
                    // below are skipped for it.
                    continue;
                }
                // Next climbs from the text to the nearest ancestor with a click listener,
                // stopping at a list row.
                row = view;
                while (!row.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
                // A row without its own listener is tapped as an item, so the list's item-click
                // handling gets its position and id.
                if (row.getParent() instanceof android.widget.AdapterView && !row.hasOnClickListeners()) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    (row.hasOnClickListeners() ? row : view).performClick();
                }
            }
            // Each action is followed by 1000 ms and then follow(), so permission prompts, picture
            // requests and screen changes settle before the next action.
            idle(1000);
            activity = follow(activity, openers);
        }
        return activity;
    }

    // Set in start() before anything runs; sms() reads the codes stored on the stub server through
    // it.
    private static StubServer SERVER;

    /** The code the sign-in or pay stand-in last "sent" by SMS to the phone. */
    private static String sms(String phone) {
        // The account module's codes are checked first and the pay module's second; the phone text
        // must match the key exactly.
        com.google.gson.JsonElement code = SERVER.data("account").getAsJsonObject("codes").get(phone);
        if (code == null) code = SERVER.data("pay").getAsJsonObject("codes").get(phone);
        // When neither module holds a code, the run ends with an exception that names the phone.
        if (code == null) throw new IllegalArgumentException("no code sent to " + phone);
        return code.getAsString();
    }

    /**
     * What follows an action, as on a phone: the user allows a permission asked for; the system camera or gallery answers
     * a picture asked of it; a started screen opens on top of its opener; a screen that finishes hands its result to the
     * opener (when it was started for one), which shows again.
     */
    private static Activity follow(Activity activity, java.util.Deque<Object[]> openers) throws Exception {
        // Handles one pending event per round, in priority order: a permission, then a picture,
        // then a new screen, then a finished screen. It stops when nothing is left.
        while (true) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            Intent next;
            // Only the first permission of the last request decides whether it is still pending,
            // so a granted request is not answered twice.
            if (asked != null && activity.checkSelfPermission(asked.requestedPermissions[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]); // all granted (0)
                idle(1000);
            } else if ((next = shadowOf(activity).getNextStartedActivity()) != null && picture(activity, next)) {
                idle(1000);
            } else if (next != null && next.getComponent() != null) {
                // A request code of 0 or more marks startActivityForResult, so a result must be
                // returned later.
                boolean forResult = shadowOf(activity).peekNextStartedActivityForResult().requestCode >= 0;
                // The record holds the opener, the intent when a result is owed (receiveResult
                // matches the reply against it), and the opener's controller.
                openers.push(new Object[]{activity, forResult ? next : null, CONTROLLERS.get(activity)});
                if (CONTROLLERS.containsKey(activity)) CONTROLLERS.get(activity).pause().stop(); // covered by the new screen
                activity = show(next);
                idle(2000);
            } else if (activity.isFinishing() && !openers.isEmpty()) {
                Object[] opener = openers.pop();
                // The opener comes back in platform order: restart and start, then the result,
                // then resume, so onActivityResult runs before onResume.
                if (opener[2] != null) ((org.robolectric.android.controller.ActivityController<?>) opener[2]).restart().start();
                // The finishing screen's result code and data, as it set them with setResult, are
                // handed over.
                if (opener[1] != null) shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                if (opener[2] != null) ((org.robolectric.android.controller.ActivityController<?>) opener[2]).resume();
                // The opener becomes the current screen; a finishing screen with no opener left
                // ends the loop as it is.
                activity = (Activity) opener[0];
                idle(1000);
            } else {
                return activity;
            }
        }
    }

    // Controllers keyed by activity, filled by show(), let follow() pause, stop, restart and
    // resume screens as the system would.
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    /** Opens the screen the intent names (created, started, resumed), as the system does. */
    private static Activity show(Intent intent) throws Exception {
        // setup() runs create, start, postCreate, resume and visible in turn, so the screen is
        // drawn and takes input.
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The dialogs shown, the newest first (a dialog under a progress dialog too). */
    private static java.util.List<Dialog> dialogs() {
        java.util.List<Dialog> shown = new java.util.ArrayList<>();
        // Inserting at index 0 reverses the shown order, so index 0 is the most recently shown
        // dialog that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.add(0, d);
        return shown;
    }

    /**
     * "@menu=TEXT" picks the options-menu item TEXT; "@swipe=TEXT" swipes the list row showing TEXT to the left; "@refresh="
     * pulls the first shown list down; "@pick=[ID:]VALUE" turns the number picker ID (else the first shown one that holds VALUE)
     * to VALUE, a shown value or a number; "@shake=" shakes the phone; "@wait=MS" lets MS milliseconds pass.
     */
    private static void more(Activity activity, String action, String value) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (action.equals("menu")) {
            // Only an enabled item whose title equals TEXT exactly is picked; a missing menu
            // counts as no match.
            android.view.Menu menu = shadowOf(activity).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isEnabled() && value.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                    return;
                }
            }
            throw new IllegalArgumentException("no menu item to pick: " + value);
        } else if (action.equals("swipe")) {
            // Climbs from the text to the row that is a direct child of the list.
            View row = shownText(root, value);
            while (!(row.getParent() instanceof android.widget.AbsListView)) row = (View) row.getParent();
            // Drags left through the row's middle to a sixth of its width: for width 720, top 200
            // and height 100, from (360, 250) to (60, 250) in list coordinates.
            float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() / 2f;
            drag((View) row.getParent(), x, y, x / 6, y);
        } else if (action.equals("refresh")) {
            // Finds the first shown refresh layout or list, in depth-first order.
            View list = shown(root, v -> v instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout || v instanceof android.widget.AbsListView);
            // Pulls 400 px down from near the top, from y 10 to y 410.
            drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 410);
            if (list instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
                // no frames are drawn here: the spinner's animation ends at once, and the layout starts the refresh
                java.lang.reflect.Field circle = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mCircleView");
                java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                circle.setAccessible(true);
                end.setAccessible(true);
                ((View) circle.get(list)).clearAnimation();
                end.invoke(circle.get(list));
            }
        } else if (action.equals("pick")) {
            int colon = value.indexOf(':');
            // With ID:VALUE, an unknown ID gives 0, and then the whole text, colon included, is
            // taken as the value.
            int id = colon > 0 ? activity.getResources().getIdentifier(value.substring(0, colon), "id", activity.getPackageName()) : 0;
            String shownValue = id != 0 ? value.substring(colon + 1) : value;
            // Without an id, the first shown picker that can take VALUE is chosen; with an id, the
            // picker that has that id.
            java.util.function.Predicate<View> kind = v -> v instanceof android.widget.NumberPicker && (id == 0 ? at((android.widget.NumberPicker) v, shownValue) != null : v.getId() == id);
            View shownPicker = null;
            // Dialogs are searched before the screen, newest first.
            for (Dialog dialog : dialogs()) if (shownPicker == null) shownPicker = shown(dialog.getWindow().getDecorView(), kind);
            android.widget.NumberPicker picker = (android.widget.NumberPicker) (shownPicker != null ? shownPicker : shown(root, kind));
            Integer at = at(picker, shownValue);
            // A VALUE the picker does not hold is parsed as a plain number and passed to setValue
            // as it is.
            int old = picker.getValue(), to = at != null ? at : Integer.parseInt(shownValue);
            picker.setValue(to);
            // setValue on its own tells no listener, so the change is reported by hand with the
            // old and new values.
            if (shadowOf(picker).getOnValueChangeListener() != null) shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, to);
        } else if (action.equals("shake")) { // two readings of the accelerometer 100 ms apart, the second one hard
            android.hardware.SensorManager sensors = (android.hardware.SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            android.hardware.Sensor sensor = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
            long t = android.os.SystemClock.elapsedRealtimeNanos();
            // The first reading is at rest, with gravity on z; the second, 100 ms later, is far
            // stronger on every axis.
            shadowOf(sensors).sendSensorEventToListeners(new android.hardware.SensorEvent(sensor, 3, t, new float[]{0, 0, 9.8f}));
            shadowOf(sensors).sendSensorEventToListeners(new android.hardware.SensorEvent(sensor, 3, t + 100000000L, new float[]{30, 30, 39.8f}));
        } else {
            // Every other action routed here is @wait, which idles for MS milliseconds; a
            // non-number throws.
            idle(Long.parseLong(value));
        }
    }

    /** The picker's value that VALUE is: a value it shows, or a number in its range where it shows none; null if it holds no VALUE. */
    private static Integer at(android.widget.NumberPicker picker, String value) {
        // A picker without displayed values yields an empty list.
        java.util.List<String> values = picker.getDisplayedValues() == null ? java.util.Collections.emptyList() : java.util.Arrays.asList(picker.getDisplayedValues());
        // A shown value maps to the minimum plus its index; with values A, B, C and minimum 1, B
        // gives 2.
        if (values.contains(value)) return picker.getMinValue() + values.indexOf(value);
        // A plain number counts only when the picker shows no values; otherwise minimum minus one
        // forces null below.
        int n = values.isEmpty() && value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : picker.getMinValue() - 1;
        // For a range of 0 to 10, 5 gives 5 and 12 gives null.
        return n >= picker.getMinValue() && n <= picker.getMaxValue() ? n : null;
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends four events that share one down time: down, a halfway move at 50 ms, the final
        // move at 100 ms and up at 150 ms, all in v's own coordinates.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    // Searches depth-first for the first shown view the predicate accepts, skipping a hidden
    // view's whole subtree.
    private static View shown(View v, java.util.function.Predicate<View> kind) {
        if (!v.isShown()) return null;
        if (kind.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    // Surface views already brought up; without this set, surfaces() would keep finding the same
    // view.
    private static final java.util.Set<View> SURFACES = new java.util.HashSet<>();

    /** The phone brings up each preview surface of the screen once (the screen's size). */
    private static void surfaces(View root) {
        View v;
        // Each round finds one not-yet-handled shown SurfaceView, until none is left.
        while ((v = shown(root, s -> s instanceof android.view.SurfaceView && !SURFACES.contains(s))) != null) {
            SURFACES.add(v);
            // The holder's surface is backed by a new SurfaceTexture, so callbacks receive a
            // usable surface.
            android.view.SurfaceHolder ready = new org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public android.view.Surface getSurface() {
                    return new android.view.Surface(new android.graphics.SurfaceTexture(0));
                }
            };
            for (android.view.SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(ready);
                // Reported as NV21 at 720 by 1280, the pixel size of the configured screen.
                callback.surfaceChanged(ready, android.graphics.ImageFormat.NV21, 720, 1280);
            }
        }
    }

    /** The system camera (ACTION_IMAGE_CAPTURE) or gallery (ACTION_PICK, ACTION_GET_CONTENT) answers RESULT_OK with a JPEG. */
    private static boolean picture(Activity activity, Intent asked) throws Exception {
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        // Any other intent is left alone, and false lets follow() treat it as a screen.
        if (!capture && !Intent.ACTION_PICK.equals(asked.getAction()) && !Intent.ACTION_GET_CONTENT.equals(asked.getAction())) return false;
        if (StandInCamera.jpeg == null) StandInCamera.install(); // the camera stand-in's shot
        // With EXTRA_OUTPUT the JPEG goes to the caller's uri and the answer carries no data;
        // without it, the JPEG goes to target/start/picked.jpg.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picked = new File("target/start/picked.jpg").getAbsoluteFile();
        try (java.io.OutputStream os = output != null ? activity.getContentResolver().openOutputStream(output) : new FileOutputStream(picked)) {
            os.write(StandInCamera.jpeg);
        }
        // a capture without EXTRA_OUTPUT answers a small bitmap in "data", a pick the picture's uri
        Intent answer = output != null ? null : capture ? new Intent().putExtra("data", BitmapFactory.decodeByteArray(StandInCamera.jpeg, 0, StandInCamera.jpeg.length))
                : new Intent().setData(Uri.fromFile(picked));
        // Answered at once with RESULT_OK, as though the user took or chose the picture.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        return true;
    }

    // Matches a TextView whose trimmed text equals TEXT exactly, searching depth-first with
    // earlier children before later ones.
    private static View shownText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int from = 0; // a shown clickable panel that fills the group (a picker's shade) covers the views before it
            // The search starts at 1 because the first child covers nothing before it, and the
            // last covering panel found wins.
            for (int i = 1; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.isShown() && c.isClickable() && g.getHeight() > 0 && c.getWidth() == g.getWidth() && c.getHeight() == g.getHeight()) from = i;
            }
            // For example, with children list and shade where the shade fills the group, only the
            // shade and later children are searched.
            for (int i = from; i < g.getChildCount(); i++) {
                View found = shownText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
