/*
 * A single shared instance keeps one BluetoothGatt per MAC address plus a connected flag, and
 * callers name devices only by MAC string. Connection and GATT callbacks are reposted to the main
 * looper, where they update those maps and send broadcasts. Descriptor and characteristic writes
 * pass through a first-in-first-out queue that starts the next operation only after the previous
 * one's callback or refusal. Screens call startBleService before scanning or connecting and pair
 * it with stopBleService; the last stop tears down the scan, the links and the queue.
 */
package com.taltevo.android.plugin.bt.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.bt.common.BleGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's BLE engine on android.bluetooth: LE scan, GATT connections, indications and writes.
 * Results go out as broadcasts (BleConstants) inside the app; GATT operations run one at a time.
 * Screens start it with startBleService and stop it with stopBleService (counted).
 */
public class BleHelper {
    private static final String TAG = "BleHelper";
    /**
     * The standard client configuration descriptor; writing it tells the peripheral to start
     * sending indications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set when the bind completes and cleared on stop or when the service is lost; startBleService
     * uses it to answer a later user at once.
     */
    public static boolean mIsBound;

    private static BleHelper instance;

    public interface StartBtServiceListener {
        void startBtServiceResult(int resultCode);
    }

    public interface BleScanListener {
        void bleScanStateResult(int state);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Live GATT object per MAC address, held from connectBleDevice until a disconnect callback or
     * stopBleService closes it.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    /**
     * Marks the MACs whose link reported connected; writeData refuses all others, and
     * connectBleDevice only re-reports these.
     */
    private final Map<String, Boolean> mConnected = new HashMap<>();
    /**
     * Pending GATT writes, run first in first out. Android accepts one outstanding GATT operation
     * at a time, so each write waits for the previous one's callback.
     */
    private final LinkedList<Runnable> mOps = new LinkedList<>();
    /**
     * True while a queued operation is waiting for its callback.
     */
    private boolean mOpBusy;
    /**
     * Link of the running operation, so a disconnect of that link can release the queue instead of
     * leaving it waiting.
     */
    private BluetoothGatt mOpGatt;
    /**
     * Number of startBleService calls not yet matched by stopBleService.
     */
    private int mUsers;
    private StartBtServiceListener mStartListener;
    private BleScanListener mScanListener;
    private ScanCallback mScanCallback;
    private Runnable mStopScan;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBound = true;
            // The only result code ever sent is 1, meaning bound.
            if (mStartListener != null) mStartListener.startBtServiceResult(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBound = false;
        }
    };

    public static BleHelper getInstance() {
        // Created on first use and held in a static field, so the state above is shared by every
        // screen.
        if (instance == null) instance = new BleHelper();
        return instance;
    }

    private Context context() {
        return TaltevoApp.getContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void setStartBtServiceListener(StartBtServiceListener listener) {
        mStartListener = listener;
    }

    public void setBleScanListener(BleScanListener listener) {
        mScanListener = listener;
    }

    /** Binds the engine's service; the listener hears 1 once it is bound. */
    public void startBleService(Context context) {
        // Only the first user binds. Example: screen A starts (0 to 1, bind), then screen B starts
        // (1 to 2) and hears 1 posted at once if the bind has completed; otherwise the current
        // listener hears it from onServiceConnected.
        if (mUsers++ == 0) {
            context.getApplicationContext().bindService(new Intent(context, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        } else if (mIsBound && mStartListener != null) {
            mHandler.post(() -> mStartListener.startBtServiceResult(1));
        }
    }

    /** Unbinds when the last user stops: scans end and links close. */
    public void stopBleService(Context context) {
        // Extra stops at zero are ignored, and only the call that brings the count to zero tears
        // down. With two users, the first stop just drops the count to 1.
        if (mUsers == 0 || --mUsers > 0) return;
        stopScan();
        // Links are closed and forgotten directly instead of waiting for disconnect callbacks.
        for (BluetoothGatt gatt : mGatts.values()) gatt.close();
        mGatts.clear();
        mConnected.clear();
        mOps.clear();
        // Dropping pending writes and the busy flag lets the next session start its queue fresh.
        mOpBusy = false;
        mIsBound = false;
        context.getApplicationContext().unbindService(mConnection);
    }

    public boolean isEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    /** An LE scan of periodMs: each advertisement becomes device_found; the listener hears 1 at start, 2 at the end. */
    public void scanDevice(boolean enable, long periodMs, UUID[] serviceUuids) {
        // Either failure is reported only as a broadcast; the scan listener hears nothing.
        if (adapter() == null) {
            broadcast(new Intent(BleConstants.NO_BT_ADAPTER));
            return;
        }
        if (!context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            broadcast(new Intent(BleConstants.NOT_SUPPORTED));
            return;
        }
        // Any earlier scan and its pending timeout end first, so at most one scan runs; with
        // enable false, this is all the call does.
        stopScan();
        if (!enable) return;
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        // The scanner is null while Bluetooth is off; the call then returns with no broadcast and
        // no listener result.
        if (scanner == null) return;
        List<ScanFilter> filters = null;
        // A null array scans for every device; otherwise an advertisement that matches any one
        // listed service UUID passes.
        if (serviceUuids != null) {
            filters = new ArrayList<>();
            for (UUID uuid : serviceUuids) filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Intent intent = new Intent(BleConstants.DEVICE_FOUND);
                intent.putExtra(BleConstants.EXTRA_DEVICE, result.getDevice());
                intent.putExtra(BluetoothDevice.EXTRA_RSSI, result.getRssi());
                // The raw advertisement bytes, or null when the result carries no scan record.
                intent.putExtra(BleConstants.EXTRA_SCAN_RECORD, result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                broadcast(intent);
            }
        };
        // Reported before startScan is called.
        if (mScanListener != null) mScanListener.bleScanStateResult(1);
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
        // Only this timeout reports 2. A scan ended by scanDevice with enable false or by
        // stopBleService ends without a listener result.
        mStopScan = () -> {
            stopScan();
            if (mScanListener != null) mScanListener.bleScanStateResult(2);
        };
        mHandler.postDelayed(mStopScan, periodMs);
    }

    /**
     * Cancels the pending timeout and stops the scanner; with no scan running, it only clears the
     * fields.
     */
    private void stopScan() {
        if (mStopScan != null) mHandler.removeCallbacks(mStopScan);
        mStopScan = null;
        if (mScanCallback != null && adapter() != null && adapter().getBluetoothLeScanner() != null) {
            adapter().getBluetoothLeScanner().stopScan(mScanCallback);
        }
        mScanCallback = null;
    }

    /** Connects (gatt_connected, then service_discovered); a live link reports both again. */
    public void connectBleDevice(String mac) {
        if (mac == null || adapter() == null) return;
        // An already connected MAC is not reconnected; both events are sent again so a newly
        // opened screen can proceed.
        if (Boolean.TRUE.equals(mConnected.get(mac))) {
            broadcast(new Intent(BleConstants.GATT_CONNECTED));
            broadcast(new Intent(BleConstants.SERVICE_DISCOVERED));
            return;
        }
        // A leftover link for this MAC, such as one still connecting, is closed before the new
        // attempt, so two links never share the entry.
        BluetoothGatt old = mGatts.remove(mac);
        if (old != null) old.close();
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        // Uses a direct connection (autoConnect false). From API 23 the LE transport is requested
        // explicitly, so a dual-mode device is not reached over classic Bluetooth.
        BluetoothGatt gatt = Build.VERSION.SDK_INT >= 23
                ? device.connectGatt(context(), false, mGattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context(), false, mGattCallback);
        // Stored at once so disconnectBleDevice can cancel an attempt still in progress;
        // mConnected is set only by the connected callback.
        if (gatt != null) mGatts.put(mac, gatt);
    }

    public void disconnectBleDevice(String mac) {
        BluetoothGatt gatt = mac == null ? null : mGatts.get(mac);
        // Only requests the disconnect; closing and cleanup happen in onConnectionStateChange.
        if (gatt != null) gatt.disconnect();
    }

    public List<BleGattService> getServices(String mac) {
        BluetoothGatt gatt = mac == null ? null : mGatts.get(mac);
        // Returns null for an unknown MAC; before discovery finishes, the list is empty.
        if (gatt == null) return null;
        List<BleGattService> list = new ArrayList<>();
        for (BluetoothGattService s : gatt.getServices()) list.add(new BleGattService(s));
        return list;
    }

    /** Turns on indications of the characteristic; each value change becomes characteristic_changed. */
    public void listenIndicationChange(String mac, String serviceUuid, String charUuid) {
        // A missing link, service or characteristic ends the call silently. The UUID strings must
        // parse, or UUID.fromString throws.
        final BluetoothGatt gatt = mGatts.get(mac);
        final BluetoothGattCharacteristic ch = characteristic(gatt, serviceUuid, charUuid);
        if (ch == null) return;
        // This local switch lets Android deliver onCharacteristicChanged; the peripheral starts
        // sending only after the descriptor write below.
        gatt.setCharacteristicNotification(ch, true);
        final BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        if (cccd == null) return;
        enqueue(() -> {
            mOpGatt = gatt;
            cccd.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // A write the stack refuses gets no callback, so the queue is advanced here instead.
            if (!gatt.writeDescriptor(cccd)) opDone();
        });
    }

    /** Writes with response; characteristic_write follows the acknowledgement. Throws without a link. */
    public void writeData(final byte[] value, String mac, String serviceUuid, String charUuid) throws Exception {
        final BluetoothGatt gatt = mGatts.get(mac);
        // Unlike listenIndicationChange, a missing link or characteristic throws
        // IllegalStateException rather than returning.
        if (gatt == null || !Boolean.TRUE.equals(mConnected.get(mac))) throw new IllegalStateException("not connected: " + mac);
        final BluetoothGattCharacteristic ch = characteristic(gatt, serviceUuid, charUuid);
        if (ch == null) throw new IllegalStateException("no characteristic " + charUuid);
        enqueue(() -> {
            mOpGatt = gatt;
            // The value is set only when the operation runs, so two queued writes to one
            // characteristic each send their own bytes.
            ch.setValue(value);
            ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // A refused write gets no callback, so the queue moves on and no characteristic_write
            // is sent.
            if (!gatt.writeCharacteristic(ch)) opDone();
        });
    }

    /**
     * Returns null when the link, service or characteristic is missing.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, String serviceUuid, String charUuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    private void enqueue(Runnable op) {
        mOps.add(op);
        // With the queue idle, opDone immediately takes and runs the operation just added.
        if (!mOpBusy) opDone();
    }

    /** The running operation ended: start the next one. */
    private void opDone() {
        // Example: with A running and B queued, A's callback calls this, B starts and the flag
        // stays true. When the queue is empty the flag goes false, so the next enqueue starts at
        // once. A refused operation calls back in directly, which skips to the next one.
        Runnable next = mOps.poll();
        mOpBusy = next != null;
        if (next != null) next.run();
    }

    private void broadcast(Intent intent) {
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context().getPackageName());
        context().sendBroadcast(intent);
    }

    private String macOf(BluetoothGatt gatt) {
        return gatt.getDevice().getAddress();
    }

    // Callbacks come on a binder thread on devices: everything is handed to the main thread.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            // Posted to the main thread, so the maps and queue change there only, in callback
            // order.
            mHandler.post(() -> {
                String mac = macOf(gatt);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Stored again because this callback confirms which object owns the MAC.
                    mGatts.put(mac, gatt);
                    mConnected.put(mac, true);
                    broadcast(new Intent(BleConstants.GATT_CONNECTED));
                    // Discovery starts on every connect; service_discovered follows from
                    // onServicesDiscovered.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mConnected.remove(mac);
                    // Removed only if the entry still holds this object, so a newer link that
                    // connectBleDevice opened for the same MAC survives.
                    if (mGatts.get(mac) == gatt) mGatts.remove(mac);
                    gatt.close();
                    // A write waiting on this link will get no callback, so the queue is released
                    // here.
                    if (mOpBusy && mOpGatt == gatt) opDone();
                    broadcast(new Intent(BleConstants.GATT_DISCONNECTED));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            ELog.i(TAG, "services " + status);
            // Sent for any status; the status is only logged.
            mHandler.post(() -> broadcast(new Intent(BleConstants.SERVICE_DISCOVERED)));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends the running queued operation whatever the status; descriptor writes send no
            // broadcast.
            mHandler.post(BleHelper.this::opDone);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            mHandler.post(() -> {
                // Only a successful write is broadcast, but the queue moves on either way.
                if (status == BluetoothGatt.GATT_SUCCESS) broadcast(new Intent(BleConstants.CHARACTERISTIC_WRITE));
                opDone();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            // The value is copied before posting, so a later update of the characteristic cannot
            // change what is broadcast.
            final byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            mHandler.post(() -> broadcast(new Intent(BleConstants.CHARACTERISTIC_READ).putExtra(BleConstants.EXTRA_VALUE, value)));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            final byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            mHandler.post(() -> broadcast(new Intent(BleConstants.CHARACTERISTIC_CHANGED).putExtra(BleConstants.EXTRA_VALUE, value)));
        }
    };
}
