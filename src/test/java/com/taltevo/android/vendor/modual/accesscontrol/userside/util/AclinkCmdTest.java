/*
 * Plain unit tests of the door protocol code, with no server or screen involved. They cover
 * splitting messages into frames of at most 20 bytes and joining them again, the head frame's
 * length and checksum, the AES-encrypted open command, the new-generation commands and reply
 * parsing, and recognising both door generations from their advertising records.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.AESUtil;
import com.taltevo.ble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The door messages' rules: framing both ways, the head frame's checksum, the AES payloads, the new replies, the adverts. */
@RunWith(RobolectricTestRunner.class)
public class AclinkCmdTest {

    /**
     * Feeds the frames to parseMsg in order and collects the complete messages. It returns a
     * message only if exactly one came out, so a lost, partial or duplicated message makes the
     * comparison fail.
     */
    private static byte[] join(byte[][] frames) {
        List<byte[]> got = new ArrayList<>();
        for (byte[] f : frames) AclinkCmd.parseMsg(f, got::add);
        return got.size() == 1 ? got.get(0) : null;
    }

    @Test
    public void framesAndJoinsMessages() {
        // A four-byte message fits in a single frame, marked by 0xFF in its first byte.
        byte[] shortMsg = {1, 0, 5, 6};
        byte[][] one = AclinkCmd.writeData(shortMsg);
        assertEquals(1, one.length);
        assertEquals((byte) 0xFF, one[0][0]);
        assertArrayEquals(shortMsg, join(one));

        // For 132 bytes: the head frame carries 16, six frames carry 19 each (114), and the last
        // carries 2, which gives 8 frames. The head frame has 0 at byte 0 and the length at byte
        // 1. The sum of the unsigned bytes is stored high byte at 18 and low byte at 19. The last
        // frame is 3 bytes long: one leading byte plus the 2 data bytes.
        byte[] m = new byte[132];
        for (int i = 0; i < m.length; i++) m[i] = (byte) (i * 7);
        byte[][] frames = AclinkCmd.writeData(m);
        assertEquals(8, frames.length); // head (16 bytes) + 6 x 19 + the last 2
        assertEquals(0, frames[0][0]);
        assertEquals((byte) 132, frames[0][1]);
        int sum = 0;
        for (byte b : m) sum += b & 0xFF;
        assertEquals((byte) (sum >> 8), frames[0][18]);
        assertEquals((byte) sum, frames[0][19]);
        for (byte[] f : frames) assertTrue(f.length <= 20);
        assertEquals(3, frames[7].length);
        assertArrayEquals(m, join(frames));
    }

    @Test
    public void openDoorCarriesTheSecretUnderTheSessionKey() throws Exception {
        // With a 16-byte key, the payload after the first two bytes decrypts to 16 bytes that
        // begin with the 12-byte secret.
        byte[] key = "0123456789abcdef".getBytes();
        byte[] secret = "taltevo-door".getBytes();
        byte[] message = join(AclinkCmd.cmd_8(Base64.encodeToString(secret, Base64.NO_WRAP), key));
        assertEquals(AclinkCmd.CMD_OPEN_DOOR, message[0]);
        byte[] plain = AESUtil.decrypt(Arrays.copyOfRange(message, 2, message.length), key);
        assertEquals(16, plain.length);
        assertArrayEquals(secret, Arrays.copyOf(plain, secret.length));
        assertNull(AclinkCmd.cmd_8(Base64.encodeToString(secret, Base64.NO_WRAP), null)); // no key exchange yet
    }

    @Test
    public void newControllerCommandsAndReplies() {
        // The name command is 8, and the name's bytes follow from byte 2.
        byte[] name = join(AclinkNewCmd.cmd_SetName(Base64.encodeToString("大堂门".getBytes(), Base64.NO_WRAP)));
        assertEquals(8, name[0]);
        assertEquals("大堂门", new String(name, 2, name.length - 2));
        assertEquals(2, join(AclinkNewCmd.cmd_opendoor())[0]);
        int[] got = new int[2];
        // For the reply {12, 0, 0, 1}, the callback receives command 12 from byte 0 and result 1
        // from byte 3.
        AclinkNewCmd.readCmd(new byte[]{12, 0, 0, 1}, (cmd, result, des) -> {
            got[0] = cmd;
            got[1] = result;
        });
        assertArrayEquals(new int[]{12, 1}, got);
    }

    @Test
    public void recognisesBothGenerationsFromTheirAdverts() {
        // Two records built by hand must be recognised, one as new generation and one as old; a
        // bare three-byte record must be rejected.
        byte[] newRecord = new byte[62];
        System.arraycopy(new byte[]{2, 1, 6, 3, 3, (byte) 0xAC, (byte) 0xAC}, 0, newRecord, 0, 7);
        newRecord[21] = 2;
        newRecord[24] = 3;
        System.arraycopy("aclink".getBytes(), 0, newRecord, 35, 6);
        BleDevice fresh = device(newRecord);
        assertTrue(AclinkUtil.isAclink(fresh));
        assertTrue(fresh.isNew());
        assertEquals("aclink", fresh.getName());

        byte[] oldRecord = {2, 1, 6, 17, 7, 0x1C, 0x52, 0x38, 0x48, (byte) 0xCC, (byte) 0x9A, 1, 0, (byte) 0xC2, 0x64, 1, 0,
                6, (byte) 0xA0, (byte) 0x96, (byte) 0x8D, 7, (byte) 0xFF, 0x59, 0, 1, 0, 0, 1};
        BleDevice old = device(oldRecord);
        assertTrue(AclinkUtil.isAclink(old));
        assertFalse(old.isNew());
        assertFalse(AclinkUtil.isAclink(device(new byte[]{2, 1, 6})));
    }

    private static BleDevice device(byte[] record) {
        // Wraps a record in a BleDevice for a fixed address with a signal strength of -60.
        return new BleDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:4A:00:AA:BB:09"), -60, record);
    }
}
