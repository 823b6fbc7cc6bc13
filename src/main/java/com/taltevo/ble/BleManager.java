/*
 * Singleton client over android.bluetooth. init fetches the adapter; scan runs one timed LE scan;
 * connect opens a GATT link per MAC, evicting the oldest link past the cap; indicate and
 * writeEntity queue Operations on a link that is already connected. Each Link is its own
 * BluetoothGattCallback and reposts every system event to the main-thread handler, so link state,
 * its queue and its timer change there. Only one Operation runs per link, done starts the next,
 * and close fails all pending ones. init must run before scan, connect or any permission check.
 */
package com.taltevo.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevo.ble.callback.BleGattCallback;
import com.taltevo.ble.callback.BleIndicateCallback;
import com.taltevo.ble.callback.BleScanCallback;
import com.taltevo.ble.callback.BleWriteCallback;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;
import com.taltevo.ble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's BLE client on android.bluetooth: LE scan, GATT links by MAC, indications and
 * packet-by-packet writes. A link runs one operation (indicate or write) at a time, each under the
 * operation timeout; every callback reaches its caller on the main thread.
 */
public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * The standard Client Characteristic Configuration descriptor; writing it switches a
     * characteristic's indications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order matters: connect removes and then re-puts a MAC, so the first key is always
     * the oldest connect, and that one is evicted first.
     */
    private final Map<String, Link> mLinks = new LinkedHashMap<>();
    private Context mContext;
    private BluetoothAdapter mAdapter;
    private boolean mLog;
    private int mMaxConnectCount = 7;
    /**
     * Default 5000 ms, used both for a whole connect including discovery and for each descriptor
     * write or packet.
     */
    private long mOperateTimeout = 5000;
    private int mSplitWriteNum = 20;
    /**
     * The scan length comes from this rule's timeout.
     */
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    public void init(Application app) {
        mContext = app.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // With no BluetoothManager the adapter stays null, so isSupportBle and isBlueEnable return
        // false and scan or connect report failure.
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        mLog = enable;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        mMaxConnectCount = count;
        return this;
    }

    public BleManager setOperateTimeout(long millis) {
        mOperateTimeout = millis;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        mSplitWriteNum = num;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    public boolean isSupportBle(Context context) {
        return mAdapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    private boolean granted(String permission) {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31, so older
        // versions pass without a check.
        return Build.VERSION.SDK_INT < 31 || mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Scans for the rule's time; each device is reported once to onScanning, all to onScanFinished. */
    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = isBlueEnable() && granted(Manifest.permission.BLUETOOTH_SCAN)
                ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            // Failure is still posted to the main thread, asynchronously: onScanStarted(false) and
            // then an empty finished list.
            mHandler.post(() -> {
                callback.onScanStarted(false);
                callback.onScanFinished(new ArrayList<>());
            });
            return;
        }
        // Touched only inside handler posts and keyed by MAC, so a device seen three times gives
        // three onLeScan calls, one onScanning call and one list entry.
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The advertisement record may be missing, in which case the device carries null
                // bytes.
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record);
                mHandler.post(() -> {
                    callback.onLeScan(device);
                    if (!found.containsKey(device.getMac())) {
                        found.put(device.getMac(), device);
                        callback.onScanning(device);
                    }
                });
            }
        };
        mHandler.post(() -> callback.onScanStarted(true));
        scanner.startScan(scanCallback);
        mHandler.postDelayed(() -> {
            // stopScan is skipped if Bluetooth went off meanwhile, but the finished list, a copy
            // in first-seen order, is always delivered.
            if (isBlueEnable()) scanner.stopScan(scanCallback);
            callback.onScanFinished(new ArrayList<>(found.values()));
        }, mScanRule.getScanTimeOut());
    }

    public boolean isConnected(BleDevice device) {
        Link link = device == null ? null : mLinks.get(device.getMac());
        // True only after service discovery, because connected is set in onServicesDiscovered.
        return link != null && link.connected;
    }

    /** Connects; success is reported after service discovery. */
    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        if (!isBlueEnable() || !granted(Manifest.permission.BLUETOOTH_CONNECT)) {
            mHandler.post(() -> callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth unavailable")));
            return null;
        }
        // A link already open for this MAC is closed first; its pending operations fail with "link
        // closed", but its BleGattCallback hears nothing.
        Link old = mLinks.remove(device.getMac());
        if (old != null) old.close();
        // At the cap, for example 7 links, the oldest is closed to make room, so the new link
        // brings the count back to 7. Evicted links report no disconnect, only failed operations.
        while (mLinks.size() >= mMaxConnectCount) {
            String oldest = mLinks.keySet().iterator().next();
            mLinks.remove(oldest).close();
        }
        Link link = new Link(device, callback);
        mLinks.put(device.getMac(), link);
        // Unlike the other callbacks, this one runs synchronously on the caller's thread.
        callback.onStartConnect();
        // The scanned BluetoothDevice is preferred; a device without one is rebuilt from its MAC.
        BluetoothDevice bt = device.getDevice() != null ? device.getDevice() : mAdapter.getRemoteDevice(device.getMac());
        // autoConnect false makes one direct attempt; TRANSPORT_LE forces LE on dual-mode devices;
        // the Link receives all GATT events.
        link.gatt = bt.connectGatt(mContext, false, link, BluetoothDevice.TRANSPORT_LE);
        // This timer covers both connection and service discovery and is stopped only when
        // discovery succeeds; on timeout the link fails as a connect failure.
        link.startTimer(() -> link.fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout")));
        return link.gatt;
    }

    public void indicate(BleDevice device, String serviceUuid, String charUuid, BleIndicateCallback callback) {
        Link link = link(device);
        if (link == null) {
            mHandler.post(() -> callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected")));
            return;
        }
        // Null packets mark the operation as an indicate. A malformed UUID string makes
        // UUID.fromString throw IllegalArgumentException right here.
        link.enqueue(new Operation(link, UUID.fromString(serviceUuid), UUID.fromString(charUuid), null, null, callback));
    }

    public void writeEntity(BleDevice device, String serviceUuid, String charUuid, byte[][] packets, BleWriteCallback callback) {
        Link link = link(device);
        // An empty or missing packet array is rejected before queuing; callback must not be null.
        if (link == null || packets == null || packets.length == 0) {
            mHandler.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                    link == null ? "not connected" : "no data")));
            return;
        }
        // The callback's type is used only in this log line.
        log("write " + packets.length + " packet(s), command " + callback.getType());
        link.enqueue(new Operation(link, UUID.fromString(serviceUuid), UUID.fromString(charUuid), packets, callback, null));
    }

    private Link link(BleDevice device) {
        Link link = device == null ? null : mLinks.get(device.getMac());
        // A link that is still connecting counts as absent, so operations need a discovered link.
        return link != null && link.connected ? link : null;
    }

    private void log(String msg) {
        if (mLog) Log.i(TAG, msg);
    }

    /** One indicate or write on a link. */
    private class Operation {
        final Link link;
        final UUID service, characteristic;
        final byte[][] packets;
        final BleWriteCallback write;
        final BleIndicateCallback indicate;
        BluetoothGattCharacteristic ch;
        /**
         * Index of the next packet to send, and also the number of packets acknowledged so far.
         */
        int next;

        Operation(Link link, UUID service, UUID characteristic, byte[][] packets, BleWriteCallback write, BleIndicateCallback indicate) {
            this.link = link;
            this.service = service;
            this.characteristic = characteristic;
            this.packets = packets;
            this.write = write;
            this.indicate = indicate;
        }

        void start() {
            // Services can be found only because operations run on links past discovery.
            BluetoothGattService s = link.gatt.getService(service);
            ch = s == null ? null : s.getCharacteristic(characteristic);
            if (ch == null) {
                fail("characteristic " + characteristic + " not found");
            } else if (indicate != null) {
                BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
                // Both local notification enabling and the CCCD descriptor are required; without
                // either the operation fails before any timer starts.
                if (!link.gatt.setCharacteristicNotification(ch, true) || cccd == null) {
                    fail("indication not allowed");
                    return;
                }
                // The timer starts before the descriptor write so that a write callback that never
                // arrives still ends the operation.
                link.startTimer(() -> fail("indicate timeout"));
                cccd.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // A refused write fails at once, and done inside fail also cancels the timer just
                // started.
                if (!link.gatt.writeDescriptor(cccd)) fail("descriptor write refused");
            } else {
                writeNext();
            }
        }

        void writeNext() {
            byte[] packet = packets[next];
            // The timer restarts for every packet, so the timeout bounds each packet and not the
            // whole write: three packets at 5000 ms may take up to about 15 s.
            link.startTimer(() -> fail("write timeout"));
            // A write with response makes each packet wait for onCharacteristicWrite before
            // writeNext sends the next one, which paces the write packet by packet.
            ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            ch.setValue(packet);
            if (!link.gatt.writeCharacteristic(ch)) fail("write refused");
        }

        void onDescriptorWritten(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("descriptor write status " + status);
                return;
            }
            // The listener is stored by characteristic UUID; a later indicate on the same UUID
            // replaces it.
            link.indications.put(characteristic, indicate);
            // done runs before the success callback, so the next queued operation has already
            // started when onIndicateSuccess is called.
            link.done(this);
            indicate.onIndicateSuccess();
        }

        void onWritten(int status, byte[] value) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("write status " + status);
                return;
            }
            next++;
            // With 3 packets the acks report (1,3), (2,3) and (3,3), each with the value copied at
            // callback time. After the third, done starts the next operation.
            write.onWriteSuccess(next, packets.length, value);
            if (next < packets.length) writeNext();
            else link.done(this);
        }

        /**
         * done goes first so the queue moves on before the caller hears of the failure. When
         * called from close, done is a no-op because current is already null. Every failure,
         * timeouts included, uses ERROR_CODE_GATT, and exactly one of write or indicate is set.
         */
        void fail(String why) {
            log(why);
            link.done(this);
            BleException e = new BleException(BleException.ERROR_CODE_GATT, why);
            if (write != null) write.onWriteFailure(e);
            else indicate.onIndicateFailure(e);
        }
    }

    /** One GATT link: its state, its operation queue and its indication listeners. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        /**
         * Operations waiting behind current; only current ever receives GATT callbacks.
         */
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        /**
         * Listeners are never removed; once the link is closed they are silenced by the closed
         * check in onCharacteristicChanged.
         */
        final Map<UUID, BleIndicateCallback> indications = new HashMap<>();
        BluetoothGatt gatt;
        /**
         * connected is set after discovery; closed is set by close and turns all later system
         * events for this link into no-ops.
         */
        boolean connected, closed;
        Operation current;
        Runnable timer;

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        /**
         * A link holds only one timer, so starting a new one cancels the previous one; the
         * Runnable's identity is what removeCallbacks matches.
         */
        void startTimer(Runnable onTimeout) {
            stopTimer();
            timer = onTimeout;
            mHandler.postDelayed(onTimeout, mOperateTimeout);
        }

        void stopTimer() {
            if (timer != null) mHandler.removeCallbacks(timer);
            timer = null;
        }

        void enqueue(Operation op) {
            queue.add(op);
            // An idle link starts the operation at once; otherwise it waits until done runs for
            // the current one.
            if (current == null) runNext();
        }

        void runNext() {
            current = queue.poll();
            if (current != null) current.start();
        }

        void done(Operation op) {
            // Ignores late calls from an operation that is no longer current, so a stale timeout
            // or repeated fail cannot start a second operation.
            if (current != op) return;
            stopTimer();
            current = null;
            runNext();
        }

        void fail(BleException e) {
            stopTimer();
            // The MAC entry is removed only if it still points to this link, so a replaced link
            // failing late leaves its successor in place.
            if (mLinks.get(device.getMac()) == this) mLinks.remove(device.getMac());
            close();
            callback.onConnectFail(e);
        }

        void close() {
            closed = true;
            stopTimer();
            // Pending operations are collected before the state is cleared, so each gets exactly
            // one "link closed" failure and none of them can start another. close itself never
            // calls the BleGattCallback.
            ArrayList<Operation> dropped = new ArrayList<>();
            if (current != null) dropped.add(current);
            dropped.addAll(queue);
            current = null;
            queue.clear();
            if (gatt != null) gatt.close();
            for (Operation op : dropped) op.fail("link closed");
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // System callbacks arrive on a binder thread and are moved to the main thread; events
            // for a link already closed or replaced are dropped.
            mHandler.post(() -> {
                if (closed) return;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // Connection alone is not reported; success waits for onServicesDiscovered.
                    if (!g.discoverServices()) fail(new BleException(BleException.ERROR_CODE_GATT, "discovery refused"));
                } else if (connected) {
                    mLinks.remove(device.getMac());
                    close();
                    callback.onDisConnected(false, device, g, status);
                } else {
                    // Any other state before discovery counts as a failed connect and carries the
                    // status in the message.
                    fail(new BleException(BleException.ERROR_CODE_GATT, "connect status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mHandler.post(() -> {
                // connected makes repeat discovery results no-ops after the first success.
                if (closed || connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(new BleException(BleException.ERROR_CODE_GATT, "discovery status " + status));
                    return;
                }
                stopTimer();
                connected = true;
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                // The descriptor argument is not checked; any descriptor write result goes to the
                // current indicate operation.
                if (current != null && current.indicate != null) current.onDescriptorWritten(status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            // The value is copied on the binder thread because later writes or notifications can
            // replace it before the handler runs.
            final byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            mHandler.post(() -> {
                if (current != null && current.write != null) current.onWritten(status, value);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            final byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            final UUID uuid = ch.getUuid();
            mHandler.post(() -> {
                // Lookup is by characteristic UUID alone, so equal UUIDs in different services
                // share one listener.
                BleIndicateCallback cb = indications.get(uuid);
                if (cb != null && !closed) cb.onCharacteristicChanged(value);
            });
        }
    }
}
