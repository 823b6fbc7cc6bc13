/*
 * Models a door for the app's Bluetooth code on Robolectric shadows. The constructor advertises
 * the door and hooks its GATT connection. When the app connects, connected() adds the service and
 * wraps the app's callback in a Link. Link joins written frames into one message: index 0xFF
 * carries a whole message, index 0 starts one with its length byte and first 16 bytes, and later
 * frames append until the last index. handle() records the command, updates opened, name or
 * wifiBlob, and answers in a single indication frame.
 */
package com.taltevo.stub.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for a new-generation door controller (a BLE peripheral), on Robolectric's Bluetooth
 * shadows (the old generation is StandInDoor). It advertises the 16-bit service ACAC with its
 * version at bytes 21-24 and its current name at 35-60 of advertising + scan response, takes framed
 * messages [cmd, 0, payload] on AC01 (the old controller's framing) and answers each by
 * indications on AC02 with [cmd, 0, result(2)]: 1 activate, 2 open (result 0), 8 name and
 * 12 Wi-Fi (the server's blobs; result AclinkNewError.AC_OK 1), others 3 (unknown command).
 * install() also plays the phone's part (StandInDoor.phone()).
 */
public class AclinkDoor {
    static final UUID NEW_SERVICE = UUID.fromString("0000ACAC-0000-1000-8000-00805F9B34FB");
    static final UUID NEW_WRITE = UUID.fromString("0000AC01-0000-1000-8000-00805F9B34FB");
    static final UUID NEW_INDICATE = UUID.fromString("0000AC02-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public String name;
    public int opened;
    /** What the Wi-Fi command brought (the server's blob). */
    public byte[] wifiBlob;
    /** Every command received, in order. */
    public final List<Integer> commands = new ArrayList<>();
    private final BluetoothDevice device;

    private AclinkDoor(String mac, String name) {
        this.mac = mac;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        StandInDoor.advertise(device, name, record(), -55);
    }

    /** Puts a door next to the phone (and makes the phone ready for it). */
    public static AclinkDoor install(String mac, String name) {
        StandInDoor.phone();
        return new AclinkDoor(mac, name);
    }

    /** Flags, 16-bit service list ACAC, manufacturer data (MAC, version at 21-24), padded to 31; scan response with the name at 35-60. */
    private byte[] record() {
        byte[] r = new byte[62];
        System.arraycopy(new byte[]{2, 1, 6, 3, 3, (byte) 0xAC, (byte) 0xAC, 17, (byte) 0xFF, 0x59, 0x00}, 0, r, 0, 11);
        String[] m = mac.split(":");
        for (int i = 0; i < 6; i++) r[11 + i] = (byte) Integer.parseInt(m[i], 16);
        r[21] = 2; r[22] = 0; r[23] = 1; r[24] = 3;
        r[31] = 30; r[32] = (byte) 0xFF; r[33] = 0x59; r[34] = 0x00;
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(n, 0, r, 35, Math.min(26, n.length));
        return r;
    }

    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        BluetoothGattService service = new BluetoothGattService(NEW_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NEW_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.indicate = new BluetoothGattCharacteristic(NEW_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        link.indicate.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(link.indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link.indicate);
        shadow.notifyConnection(mac);
    }

    /** One phone's link: joins frames, answers messages. */
    private class Link extends DoorLink {
        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            super(gatt, app);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] f = ch.getValue().clone();
            app.onCharacteristicWrite(g, ch, status);
            int index = f[0] & 0xFF;
            if (index == 0xFF) {
                handle(Arrays.copyOfRange(f, 1, f.length));
            } else if (index == 0) {
                message = new byte[f[1] & 0xFF];
                frames = (int) Math.ceil((message.length - 16) / 19.0) + 1;
                System.arraycopy(f, 2, message, 0, 16);
                filled = 16;
            } else if (message != null) {
                System.arraycopy(f, 1, message, filled, f.length - 1);
                filled += f.length - 1;
                if (index == frames - 1) handle(message);
            }
        }

        /** Replies are short: one frame, FF + the message. */
        private void send(byte[] m) {
            notify(StandInDoor.concat(new byte[]{(byte) 0xFF}, m));
        }

        private void notify(byte[] value) {
            indicate.setValue(value);
            app.onCharacteristicChanged(gatt, indicate);
        }

        private void handle(byte[] m) {
            int cmd = m[0] & 0xFF;
            commands.add(cmd);
            byte[] payload = Arrays.copyOfRange(m, 2, m.length);
            int result = 1;
            if (cmd == 2) {
                opened++;
                result = 0;
            } else if (cmd == 8) {
                name = new String(payload, StandardCharsets.UTF_8);
                StandInDoor.advertise(device, name, record(), -55);
            } else if (cmd == 12) {
                wifiBlob = payload;
            } else if (cmd != 1) {
                result = 3; // AC_ERROR_CMDID_INVALID
            }
            send(new byte[]{(byte) cmd, 0, (byte) (result >> 8), (byte) result});
        }
    }
}
