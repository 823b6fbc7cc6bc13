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
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for an old-generation door controller (a BLE peripheral), on Robolectric's Bluetooth
 * shadows: it advertises service 8D96A006 with its name and current firmware version (manufacturer data), takes
 * framed commands on 8D96B001 and answers by indications on 8D96B002: 1 activate, 2 server key,
 * 3-6 server messages, 7 key exchange (RSA-256, PKCS#1), 8 open, 11 Wi-Fi, 13 upgrade, 14 clock;
 * after command 13 it also offers the legacy DFU service and takes the new firmware.
 * install() also plays the phone's part: Bluetooth on, LE present, the user's permissions, sound.
 */
public class StandInDoor {
    static final UUID SERVICE = UUID.fromString("8D96A006-0001-64C2-0001-9ACC4838521C");
    static final UUID WRITE = UUID.fromString("8D96B001-0001-64C2-0001-9ACC4838521C");
    static final UUID INDICATE = UUID.fromString("8D96B002-0001-64C2-0001-9ACC4838521C");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID DFU = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    static final UUID DFU_CP = UUID.fromString("00001531-1212-EFDE-1523-785FEABCD123");
    static final UUID DFU_PACKET = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String mac;
    public String name;
    public String version;
    public byte[] secret;
    /** The activate button was pressed (command 1 answers with the door's key). */
    public boolean activationMode;
    /** The door's clock thinks the keys expired (command 8 answers 0x0105). */
    public boolean keyExpired;
    public int opened;
    public int clock = 1700000000;
    public byte[] serverKey;
    public String wifiSsid, wifiPwd, wifiServer;
    public byte[] upgradeAuth;
    /** Every command byte received, in order. */
    public final List<Integer> commands = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();
    private final BluetoothDevice device;

    private StandInDoor(String mac, String name, String version, byte[] secret) {
        this.mac = mac;
        this.name = name;
        this.version = version;
        this.secret = secret;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        // Always advertises at -60 dBm; a real device's signal strength changes with distance and
        // obstacles.
        advertise(device, name, record(), -60);
    }

    /** Advertises what a door now holds (its name, its record) in place of what it advertised before. */
    static void advertise(BluetoothDevice device, String name, byte[] record, int rssi) {
        shadowOf(device).setName(name);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        ReflectionHelpers.<Set<ScanResult>>getField(scanner, "scanResults").removeIf(r -> r.getDevice().equals(device));
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
    }

    /** Puts a door next to the phone (and makes the phone ready for it). */
    public static StandInDoor install(String mac, String name, String version, byte[] secret) {
        phone();
        return new StandInDoor(mac, name, version, secret);
    }

    /** The phone: Bluetooth LE on, location and Bluetooth allowed, the door sound playable. */
    public static void phone() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Advertising data (flags, 128-bit service, version as manufacturer data), then the scan response (name). */
    private byte[] record() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        out.write(17);
        out.write(7);
        byte[] uuid = java.nio.ByteBuffer.allocate(16).putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits()).array();
        for (int i = 15; i >= 0; i--) out.write(uuid[i]);
        out.write(7);
        out.write(0xFF);
        out.write(0x59);
        out.write(0x00);
        for (String part : version.split("\\.")) out.write(Integer.parseInt(part));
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
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.indicate = notifying(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        service.addCharacteristic(link.indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link.indicate);
        if (upgradeAuth != null) {
            BluetoothGattService dfu = new BluetoothGattService(DFU, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            link.control = notifying(DFU_CP, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            dfu.addCharacteristic(link.control);
            dfu.addCharacteristic(new BluetoothGattCharacteristic(DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadow.addDiscoverableService(dfu);
            shadow.allowCharacteristicNotification(link.control);
        }
        links.add(link);
        shadow.notifyConnection(mac);
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return ch;
    }

    /** The door restarts: every link drops. */
    public void reset() {
        for (Link link : new ArrayList<>(links)) shadowOf(link.gatt).notifyDisconnection(mac);
        links.clear();
    }

    /** One phone's GATT link: reassembles frames, answers commands, runs a firmware transfer. */
    private class Link extends DoorLink {
        BluetoothGattCharacteristic control;
        byte[] session;
        int dfuSize, prn, received;
        ByteArrayOutputStream image;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            super(gatt, app);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue().clone();
            app.onCharacteristicWrite(g, ch, status);
            if (WRITE.equals(ch.getUuid())) frame(value);
            else if (DFU_CP.equals(ch.getUuid())) dfuControl(value);
            else if (DFU_PACKET.equals(ch.getUuid())) dfuPacket(value);
        }

        private void frame(byte[] f) {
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

        private void send(byte[] m) {
            if (m.length <= 18) {
                notify(indicate, concat(new byte[]{(byte) 0xFF}, m));
                return;
            }
            int sum = 0;
            for (byte b : m) sum += b & 0xFF;
            notify(indicate, concat(new byte[]{0, (byte) m.length}, Arrays.copyOfRange(m, 0, 16), new byte[]{(byte) (sum >> 8), (byte) sum}));
            int n = (int) Math.ceil((m.length - 16) / 19.0) + 1;
            for (int i = 1; i < n; i++) {
                int from = 16 + (i - 1) * 19;
                notify(indicate, concat(new byte[]{(byte) i}, Arrays.copyOfRange(m, from, Math.min(from + 19, m.length))));
            }
        }

        /**
         * Delivers each indication at once, whatever the phone wrote to the CCCD, and waits for no
         * confirmation; under the Bluetooth spec a peripheral indicates only after the client
         * enables it in that descriptor, and each indication needs a confirmation before the next.
         */
        private void notify(BluetoothGattCharacteristic ch, byte[] value) {
            ch.setValue(value);
            app.onCharacteristicChanged(gatt, ch);
        }

        private void reply(int cmd, byte[] plain) {
            send(concat(new byte[]{(byte) cmd, 0}, aes(Cipher.ENCRYPT_MODE, session, plain)));
        }

        private void handle(byte[] m) {
            int cmd = m[0] & 0xFF;
            commands.add(cmd);
            byte[] payload = Arrays.copyOfRange(m, 2, m.length);
            switch (cmd) {
                case 1:
                    byte[] key = new byte[128];
                    RANDOM.nextBytes(key);
                    send(activationMode ? concat(new byte[]{1, 0}, key, new byte[2]) : new byte[]{1, 0, 1, 4});
                    return;
                case 2:
                    serverKey = m;
                    name = "door" + mac.substring(mac.length() - 2);
                    advertise(device, name, record(), -60);
                    send(concat(new byte[]{2, 0}, "ACTIVATED-RECORD".getBytes(StandardCharsets.US_ASCII)));
                    return;
                case 7:
                    session = new byte[16];
                    RANDOM.nextBytes(session);
                    send(concat(new byte[]{7, 0}, rsa(payload, session)));
                    return;
                default:
                    break;
            }
            if (session == null) return;
            byte[] plain = aes(Cipher.DECRYPT_MODE, session, payload);
            byte[] status = new byte[16];
            switch (cmd) {
                case 3:
                case 4:
                case 6:
                    reply(cmd, status);
                    break;
                case 5:
                    clock = ((plain[0] & 0xFF) << 24) | ((plain[1] & 0xFF) << 16) | ((plain[2] & 0xFF) << 8) | (plain[3] & 0xFF);
                    reply(cmd, status);
                    break;
                case 8:
                    boolean ok = Arrays.equals(secret, Arrays.copyOf(plain, secret.length));
                    if (ok && !keyExpired) opened++;
                    status[0] = (byte) (!ok ? 0x04 : keyExpired ? 0x01 : 0);
                    status[1] = (byte) (ok && keyExpired ? 0x05 : 0);
                    reply(cmd, status);
                    break;
                case 11:
                    String[] parts = new String(plain, StandardCharsets.UTF_8).split("\0", -1);
                    wifiSsid = parts[0];
                    wifiPwd = parts.length > 1 ? parts[1] : null;
                    wifiServer = parts.length > 2 ? parts[2] : null;
                    reply(cmd, status);
                    break;
                case 13:
                    upgradeAuth = plain;
                    reply(cmd, plain);
                    break;
                case 14:
                    System.arraycopy(new byte[]{(byte) (clock >> 24), (byte) (clock >> 16), (byte) (clock >> 8), (byte) clock}, 0, status, 0, 4);
                    reply(cmd, status);
                    break;
                default:
                    break;
            }
        }

        private void dfuControl(byte[] v) {
            switch (v[0]) {
                // Reads only the low byte of the receipt interval, which legacy Nordic DFU sends
                // as a 16-bit little-endian count, so 300 would be taken as 44.
                case 0x08:
                    prn = v[1] & 0xFF;
                    break;
                case 0x03:
                    image = new ByteArrayOutputStream();
                    received = 0;
                    break;
                // Reports success without checking the received image, whereas a legacy Nordic DFU
                // bootloader validates the firmware before answering.
                case 0x04:
                    notify(control, new byte[]{0x10, 0x04, 1});
                    break;
                case 0x05:
                    byte[] b = image.toByteArray();
                    version = (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
                    advertise(device, name, record(), -60);
                    upgradeAuth = null;
                    reset();
                    break;
                // Start (0x01), init-parameter (0x02) and other codes are ignored here; the first
                // packet written while no image is open is taken as the size record.
                default:
                    break;
            }
        }

        private void dfuPacket(byte[] v) {
            if (image == null) {
                // Takes bytes 8-11 as the little-endian image size, the application field of
                // legacy DFU's 12-byte size record (SoftDevice, bootloader, application); the
                // other two sizes are ignored.
                dfuSize = (v[8] & 0xFF) | (v[9] & 0xFF) << 8 | (v[10] & 0xFF) << 16 | (v[11] & 0xFF) << 24;
                notify(control, new byte[]{0x10, 0x01, 1});
                return;
            }
            image.write(v, 0, v.length);
            received += v.length;
            if (received >= dfuSize) {
                notify(control, new byte[]{0x10, 0x03, 1});
            } else if (prn > 0 && (received / 20) % prn == 0) {
                notify(control, new byte[]{0x11, (byte) received, (byte) (received >> 8), (byte) (received >> 16), (byte) (received >> 24)});
            }
        }
    }

    /** PKCS#1 v1.5 encryption with the phone's 256-bit modulus and exponent 65537. */
    public static byte[] rsa(byte[] modulus, byte[] data) {
        // Unlike PKCS#1 v1.5, which refuses data longer than the modulus length minus 11 (21 bytes
        // here), no length is checked; a 16-byte session key leaves 13 random padding bytes.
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

    public static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
