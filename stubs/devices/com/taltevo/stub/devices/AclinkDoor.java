package com.taltevo.stub.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for a door controller (a BLE peripheral) of the user/admin door screens, on
 * Robolectric's Bluetooth shadows. It advertises as a new controller (16-bit service ACAC, version
 * at bytes 21-24, name at 35-60 of advertising + scan response) or an old one (128-bit service
 * 8D96A006, version as manufacturer data), takes framed messages on the write characteristic and
 * answers by indications:
 * new: 1 activate, 2 open, 8 name, 12 Wi-Fi -> [cmd, 0, result(2)] (open 0, others AclinkNewError.AC_OK 1);
 * old: 7 key exchange (RSA-256 PKCS#1 of a session key), 8 open (AES of the secret) -> AES status.
 * install() also plays the phone's part: Bluetooth on, LE present, the user's permissions, sound.
 */
public class AclinkDoor {
    static final UUID OLD_SERVICE = UUID.fromString("8D96A006-0001-64C2-0001-9ACC4838521C");
    static final UUID OLD_WRITE = UUID.fromString("8D96B001-0001-64C2-0001-9ACC4838521C");
    static final UUID OLD_INDICATE = UUID.fromString("8D96B002-0001-64C2-0001-9ACC4838521C");
    static final UUID NEW_SERVICE = UUID.fromString("0000ACAC-0000-1000-8000-00805F9B34FB");
    static final UUID NEW_WRITE = UUID.fromString("0000AC01-0000-1000-8000-00805F9B34FB");
    static final UUID NEW_INDICATE = UUID.fromString("0000AC02-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String mac;
    public final boolean isNew;
    public String name;
    public final byte[] secret;
    public int opened;
    /** What the settings commands brought (the server's blobs). */
    public byte[] nameBlob, wifiBlob;
    /** Every command received, in order. */
    public final List<Integer> commands = new ArrayList<>();

    private AclinkDoor(String mac, String name, boolean isNew, byte[] secret, int rssi) {
        this.mac = mac;
        this.name = name;
        this.isNew = isNew;
        this.secret = secret;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        byte[] record = isNew ? newRecord() : oldRecord();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
    }

    /** Puts a door next to the phone (and makes the phone ready for it). */
    public static AclinkDoor install(String mac, String name, boolean isNew, byte[] secret) {
        phone();
        return new AclinkDoor(mac, name, isNew, secret, isNew ? -55 : -65);
    }

    /** The phone: Bluetooth LE on, location and Bluetooth allowed, the door sound playable. */
    public static void phone() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Flags, 16-bit service list ACAC, manufacturer data (MAC, version at 21-24), padded to 31; scan response with the name at 35-60. */
    private byte[] newRecord() {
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

    /** Flags, 128-bit service (little-endian), version as manufacturer data, the name. */
    private byte[] oldRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6, 17, 7}, 0, 5);
        byte[] uuid = ByteBuffer.allocate(16).putLong(OLD_SERVICE.getMostSignificantBits()).putLong(OLD_SERVICE.getLeastSignificantBits()).array();
        for (int i = 15; i >= 0; i--) out.write(uuid[i]);
        out.write(new byte[]{7, (byte) 0xFF, 0x59, 0, 1, 0, 0, 1}, 0, 8);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(9);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        BluetoothGattService service = new BluetoothGattService(isNew ? NEW_SERVICE : OLD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(isNew ? NEW_WRITE : OLD_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.indicate = new BluetoothGattCharacteristic(isNew ? NEW_INDICATE : OLD_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        link.indicate.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(link.indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link.indicate);
        shadow.notifyConnection(mac);
    }

    /** One phone's link: joins frames, answers messages. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        BluetoothGattCharacteristic indicate;
        byte[] session, message;
        int filled, frames;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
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

        /** Sends a message as the app's framing expects: FF+message up to 18 bytes, else numbered frames. */
        private void send(byte[] m) {
            if (m.length <= 18) {
                notify(concat(new byte[]{(byte) 0xFF}, m));
                return;
            }
            int sum = 0;
            for (byte b : m) sum += b & 0xFF;
            notify(concat(new byte[]{0, (byte) m.length}, Arrays.copyOfRange(m, 0, 16), new byte[]{(byte) (sum >> 8), (byte) sum}));
            int n = (int) Math.ceil((m.length - 16) / 19.0) + 1;
            for (int i = 1; i < n; i++) {
                int from = 16 + (i - 1) * 19;
                notify(concat(new byte[]{(byte) i}, Arrays.copyOfRange(m, from, Math.min(from + 19, m.length))));
            }
        }

        private void notify(byte[] value) {
            indicate.setValue(value);
            app.onCharacteristicChanged(gatt, indicate);
        }

        private void handle(byte[] m) {
            int cmd = m[0] & 0xFF;
            commands.add(cmd);
            byte[] payload = Arrays.copyOfRange(m, 2, m.length);
            if (isNew) {
                int result = 1;
                if (cmd == 2) {
                    opened++;
                    result = 0;
                } else if (cmd == 8) {
                    nameBlob = payload;
                    name = new String(payload, StandardCharsets.UTF_8);
                } else if (cmd == 12) {
                    wifiBlob = payload;
                } else if (cmd != 1) {
                    result = 3; // AC_ERROR_CMDID_INVALID
                }
                send(new byte[]{(byte) cmd, 0, (byte) (result >> 8), (byte) result});
            } else if (cmd == 7) {
                session = new byte[16];
                RANDOM.nextBytes(session);
                send(concat(new byte[]{7, 0}, rsa(payload, session)));
            } else if (cmd == 8 && session != null) {
                byte[] plain = aes(Cipher.DECRYPT_MODE, session, payload);
                boolean ok = Arrays.equals(secret, Arrays.copyOf(plain, secret.length));
                if (ok) opened++;
                byte[] status = new byte[16];
                status[1] = (byte) (ok ? 0 : 4);
                send(concat(new byte[]{8, 0}, aes(Cipher.ENCRYPT_MODE, session, status)));
            }
        }
    }

    /** PKCS#1 v1.5 encryption under the phone's 256-bit modulus, exponent 65537. */
    static byte[] rsa(byte[] modulus, byte[] data) {
        byte[] em = new byte[32];
        em[1] = 2;
        for (int i = 2; i < 32 - data.length - 1; i++) em[i] = (byte) (1 + RANDOM.nextInt(255));
        System.arraycopy(data, 0, em, 32 - data.length, data.length);
        byte[] c = new BigInteger(1, em).modPow(BigInteger.valueOf(65537), new BigInteger(1, modulus)).toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(c.length, 32);
        System.arraycopy(c, c.length - n, out, 32 - n, n);
        return out;
    }

    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
