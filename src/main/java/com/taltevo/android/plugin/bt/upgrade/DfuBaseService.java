/*
 * Started with a device address and a HEX file path, it converts the file to a byte image,
 * connects, and runs the transfer as a state machine held in mStep. Every GATT callback is
 * reposted to the main looper: write acknowledgements go to onWritten and control-point
 * notifications to onNotified, and each issues the next write. Image packets are paced by their
 * own write callbacks and pause after PRN packets until a receipt arrives. The run ends in
 * finish(), which closes the link and stops the service, either after a disconnect that follows
 * activation or after any error broadcast.
 */
package com.taltevo.android.plugin.bt.upgrade;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.developer.ELog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.UUID;

/**
 * Firmware update of a door controller over the legacy DFU service (Nordic's legacy protocol):
 * start (application size), packet receipts every PRN packets, the image in 20-byte packets,
 * validate, activate and reset. Progress and errors go out through LocalBroadcastManager.
 * The names follow the public API of Nordic's Android DFU library.
 */
public class DfuBaseService extends Service {
    private static final String TAG = "DfuBaseService";
    private static final String PREFIX = "com.taltevo.android.plugin.bt.upgrade.";

    /**
     * Of these extras, onStartCommand reads only the device address and the file path.
     */
    public static final String EXTRA_DEVICE_ADDRESS = PREFIX + "extra.DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = PREFIX + "extra.DEVICE_NAME";
    public static final String EXTRA_MIME_TYPE = PREFIX + "extra.MIME_TYPE";
    public static final String EXTRA_FILE_TYPE = PREFIX + "extra.FILE_TYPE";
    public static final String EXTRA_FILE_PATH = PREFIX + "extra.FILE_PATH";
    public static final String EXTRA_FILE_URI = PREFIX + "extra.FILE_URI";
    public static final String EXTRA_DATA = PREFIX + "extra.DATA";
    public static final String EXTRA_PART_CURRENT = PREFIX + "extra.PART_CURRENT";
    public static final String EXTRA_PARTS_TOTAL = PREFIX + "extra.PARTS_TOTAL";
    /**
     * Progress and errors go only to LocalBroadcastManager receivers, so listeners must register
     * there rather than with the context.
     */
    public static final String BROADCAST_PROGRESS = PREFIX + "broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.BROADCAST_ERROR";
    public static final String BROADCAST_LOG = PREFIX + "broadcast.BROADCAST_LOG";
    public static final String MIME_TYPE_OCTET_STREAM = "application/octet-stream";
    public static final int TYPE_APPLICATION = 0x04;

    /**
     * EXTRA_DATA of a progress broadcast is either a percent from 0 to 100 or one of these
     * negative phase codes, so the sign tells them apart.
     */
    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_ENABLING_DFU_MODE = -3;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    public static final int PROGRESS_ABORTED = -7;

    /**
     * ERROR_REMOTE_ERROR is combined with the device's status byte; for example, status 3 gives
     * 0x2003.
     */
    public static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
    public static final int ERROR_FILE_ERROR = 0x1002;
    public static final int ERROR_SERVICE_NOT_FOUND = 0x1005;
    public static final int ERROR_REMOTE_ERROR = 0x2000;

    private static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    private static final UUID DFU_CONTROL_POINT = UUID.fromString("00001531-1212-EFDE-1523-785FEABCD123");
    private static final UUID DFU_PACKET = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Number of packets sent between receipts; the same number is written to the device in the
     * PRN_SET step.
     */
    private static final int PRN = 10;

    /**
     * The procedure's position, which every callback reads to decide the next write.
     */
    private enum Step { CONNECTING, NOTIFY, START, SIZE, PRN_SET, RECEIVE, IMAGE, VALIDATE, ACTIVATE, DONE }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mControl;
    private BluetoothGattCharacteristic mPacket;
    private Step mStep;
    private byte[] mImage;
    /**
     * Index of the next image byte to send.
     */
    private int mOffset;
    /**
     * Packets sent since the last receipt; reaching PRN pauses sending.
     */
    private int mSinceReceipt;
    /**
     * The last percent broadcast, so each value goes out once; -1 forces the first one out.
     */
    private int mLastPercent = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String address = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        mImage = intent == null ? null : readHex(intent.getStringExtra(EXTRA_FILE_PATH));
        // A missing address or path, or an unreadable or empty file, ends the run as a file error
        // before any connection.
        if (address == null || mImage == null || mImage.length == 0) {
            error(ERROR_FILE_ERROR);
            return START_NOT_STICKY;
        }
        progress(PROGRESS_CONNECTING);
        // A new start replaces any earlier link; that link's later callbacks are ignored because
        // they no longer match mGatt.
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        // The counters are reset so a second run starts from the first byte.
        mOffset = 0;
        mSinceReceipt = 0;
        mLastPercent = -1;
        mStep = Step.CONNECTING;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // A direct connection; the procedure continues in onConnectionStateChange.
        mGatt = device.connectGatt(this, false, mCallback);
        // The system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    /** Intel HEX to binary: the data records in file order. */
    static byte[] readHex(String path) {
        if (path == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines without the colon, or shorter than the 11 characters of a record with no
                // data (colon, length 2, address 4, type 2, checksum 2), are skipped.
                if (!line.startsWith(":") || line.length() < 11) continue;
                // Record layout: length at characters 1–2, address at 3–6 (not used), type at 7–8,
                // data from 9. Example: length 10 hex means 16 data bytes, read from characters
                // 9–10 through 39–40.
                int len = Integer.parseInt(line.substring(1, 3), 16);
                int type = Integer.parseInt(line.substring(7, 9), 16);
                // Type 1 ends the file. Other non-data types, such as address records, are
                // skipped, so data records are joined whatever their addresses.
                if (type == 1) break;
                if (type != 0) continue;
                for (int i = 0; i < len; i++) out.write(Integer.parseInt(line.substring(9 + 2 * i, 11 + 2 * i), 16));
            }
        } catch (Exception e) {
            ELog.e(TAG, "hex " + e);
            return null;
        }
        return out.toByteArray();
    }

    private void progress(int value) {
        // Every broadcast names part 1 of 1.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PROGRESS)
                .putExtra(EXTRA_DATA, value).putExtra(EXTRA_PART_CURRENT, 1).putExtra(EXTRA_PARTS_TOTAL, 1));
    }

    private void error(int code) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_DATA, code));
        // Every error ends the run: the link is closed and the service stops.
        finish();
    }

    private void finish() {
        // Marks the run finished, so the disconnect branch of onConnectionStateChange sends no
        // error.
        mStep = Step.DONE;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        stopSelf();
    }

    /**
     * Control-point writes use write with response, so onCharacteristicWrite confirms each one and
     * onWritten moves the procedure on.
     */
    private void control(byte... value) {
        mControl.setValue(value);
        mControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mGatt.writeCharacteristic(mControl);
    }

    /**
     * Packets are written without response, yet the image loop still relies on each write callback
     * to send the next packet.
     */
    private void packet(byte[] value) {
        mPacket.setValue(value);
        mPacket.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mGatt.writeCharacteristic(mPacket);
    }

    private void nextImagePacket() {
        // Packets are 20 bytes, and the last may be shorter. Example: a 45-byte image goes out as
        // 20, 20 and 5 bytes, reporting 44, 88 and 100 percent.
        int end = Math.min(mOffset + 20, mImage.length);
        byte[] chunk = Arrays.copyOfRange(mImage, mOffset, end);
        mOffset = end;
        mSinceReceipt++;
        packet(chunk);
        // 100L keeps the product a long, since 100 times an offset above about 21 million would
        // overflow an int.
        int percent = (int) (100L * mOffset / mImage.length);
        if (percent != mLastPercent) {
            mLastPercent = percent;
            progress(percent);
        }
    }

    /** A write was acknowledged: the next step of the procedure. */
    private void onWritten(BluetoothGattCharacteristic ch) {
        switch (mStep) {
            // The start command (0x01 with the application type) was acknowledged; the size packet
            // follows on the packet characteristic.
            case START:
                mStep = Step.SIZE;
                // Twelve bytes: the first eight stay zero, and the image length goes little-endian
                // into the last four. Example: 70000 bytes (0x11170) gives 70 11 01 00.
                byte[] sizes = new byte[12];
                int n = mImage.length;
                sizes[8] = (byte) n; sizes[9] = (byte) (n >> 8); sizes[10] = (byte) (n >> 16); sizes[11] = (byte) (n >> 24);
                packet(sizes);
                break;
            // The PRN request was acknowledged; opcode 0x03 opens the image transfer.
            case PRN_SET:
                mStep = Step.RECEIVE;
                control((byte) 0x03);
                break;
            // The acknowledgement of 0x03 sends the first image packet.
            case RECEIVE:
                mStep = Step.IMAGE;
                nextImagePacket();
                break;
            case IMAGE:
                // Each acknowledged packet sends the next, until the image ends or PRN packets
                // have gone out since the last receipt; the ch == mPacket test ignores control
                // acknowledgements. Example with PRN 10: packets 1–10 go out, then sending waits
                // for a receipt.
                if (ch == mPacket && mOffset < mImage.length && mSinceReceipt < PRN) nextImagePacket();
                break;
            case ACTIVATE:
                // Activation was acknowledged; success is declared only when the device then
                // disconnects.
                progress(PROGRESS_DISCONNECTING);
                break;
            // SIZE, VALIDATE and the other steps wait for a notification rather than a write
            // acknowledgement.
            default:
                break;
        }
    }

    /** A notification of the control point: responses (10 op status) and packet receipts (11). */
    private void onNotified(byte[] value) {
        // Byte 0 selects the kind: 0x11 is a packet receipt, and 0x10 is a response with the
        // request opcode in byte 1 and the status in byte 2.
        if (value == null || value.length == 0) return;
        if (value[0] == 0x11) {
            mSinceReceipt = 0;
            // A receipt restarts sending that paused at PRN packets; after the last packet, it
            // only resets the counter.
            if (mStep == Step.IMAGE && mOffset < mImage.length) nextImagePacket();
            return;
        }
        if (value[0] != 0x10 || value.length < 3) return;
        // Any status other than 1 aborts the run.
        if (value[2] != 1) {
            error(ERROR_REMOTE_ERROR | value[2]);
            return;
        }
        // Byte 1 echoes an opcode this service sent: 0x01 start (answered after the size packet),
        // 0x03 image transfer, 0x04 validation.
        switch (value[1]) {
            case 0x01:
                mStep = Step.PRN_SET;
                // Sets the receipt interval: PRN as a 16-bit little-endian value, 10 then 0.
                control((byte) 0x08, (byte) PRN, (byte) 0);
                break;
            case 0x03:
                mStep = Step.VALIDATE;
                progress(PROGRESS_VALIDATING);
                // A success response to 0x03 moves to validation, and the success response to 0x04
                // leads to activation with 0x05.
                control((byte) 0x04);
                break;
            case 0x04:
                mStep = Step.ACTIVATE;
                control((byte) 0x05);
                break;
            default:
                break;
        }
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            mHandler.post(() -> {
                if (gatt != mGatt) return; // a closed earlier link
                // A connect is acted on only while CONNECTING, so a reconnect later in the
                // procedure does not restart discovery.
                if (newState == BluetoothProfile.STATE_CONNECTED && mStep == Step.CONNECTING) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The device drops the link after activation, which counts as completion; any
                    // other drop before DONE is an error.
                    if (mStep == Step.ACTIVATE) {
                        progress(PROGRESS_COMPLETED);
                        finish();
                    } else if (mStep != Step.DONE) {
                        error(ERROR_DEVICE_DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                BluetoothGattService dfu = gatt.getService(DFU_SERVICE);
                mControl = dfu == null ? null : dfu.getCharacteristic(DFU_CONTROL_POINT);
                mPacket = dfu == null ? null : dfu.getCharacteristic(DFU_PACKET);
                BluetoothGattDescriptor cccd = mControl == null ? null : mControl.getDescriptor(CCCD);
                // Both characteristics and the control point's CCCD are required; the discovery
                // status itself is not checked.
                if (mPacket == null || cccd == null) {
                    error(ERROR_SERVICE_NOT_FOUND);
                    return;
                }
                mStep = Step.NOTIFY;
                // Notifications are enabled locally and on the device before any command, so no
                // response arrives before they are on.
                gatt.setCharacteristicNotification(mControl, true);
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                // Only the CCCD write of the NOTIFY step starts the procedure; other descriptor
                // writes are ignored.
                if (mStep != Step.NOTIFY) return;
                progress(PROGRESS_STARTING);
                mStep = Step.START;
                // The start command with the application type; onWritten continues once it is
                // acknowledged.
                control((byte) 0x01, (byte) TYPE_APPLICATION);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic ch, int status) {
            mHandler.post(() -> onWritten(ch));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            // Copied before posting, so a later notification cannot overwrite these bytes before
            // onNotified reads them.
            final byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            mHandler.post(() -> onNotified(value));
        }
    };
}
