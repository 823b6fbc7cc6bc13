/*
 * Robolectric unit tests of CmdHelper and CmdUtil, using StandInDoor's RSA and AES helpers to play
 * the door's side. The first test splits a 40-byte message into frames and joins them back. The
 * second runs the session-key exchange through readCmd and checks the open command and the status
 * it reads. CmdHelper is a shared instance whose state lives in AccessConstants, so the order of
 * steps inside each test matters.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.stub.devices.StandInDoor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

/** The door protocol's rules: framing both ways, the RSA/AES key exchange, command 8 and its status. */
@RunWith(RobolectricTestRunner.class)
public class CmdHelperTest {
    /**
     * Each entry holds the type, code and cmd that one listener call reported, in call order.
     */
    private final List<int[]> results = new ArrayList<>();

    @Test
    public void longMessagesGoInFramesOf20BytesAndComeBackWhole() {
        // The bytes 1 to 40, so each frame's contents and the checksum can be predicted.
        byte[] m = new byte[40];
        for (int i = 0; i < m.length; i++) m[i] = (byte) (i + 1);
        CmdHelper.getInstance().sendCmdData("C0:4A:00:11:22:99", m);
        byte[][] frames = CmdHelper.writeData;
        // Frame 0 is index 0, length 40, data bytes 1 to 16 and a 2-byte checksum. Frame 1 is
        // index 1 and bytes 17 to 35, and frame 2 is index 2 and bytes 36 to 40.
        assertEquals(3, frames.length);
        assertEquals(20, frames[0].length);
        assertArrayEquals(new byte[]{0, 40, 1, 2}, Arrays.copyOf(frames[0], 4));
        // 1 + 2 + … + 40 = 820 = 0x0334, stored big-endian as 0x03, 0x34.
        int sum = 40 * 41 / 2;
        assertArrayEquals(new byte[]{(byte) (sum >> 8), (byte) sum}, Arrays.copyOfRange(frames[0], 18, 20));
        assertArrayEquals(new byte[]{1, 17}, Arrays.copyOf(frames[1], 2));
        assertArrayEquals(new byte[]{2, 36, 37, 38, 39, 40}, frames[2]);
        CmdHelper helper = CmdHelper.getInstance();
        // parseMsg returns null while frames are still missing and the whole message once the last
        // frame arrives.
        assertEquals(null, helper.parseMsg(frames[0]));
        assertEquals(null, helper.parseMsg(frames[1]));
        assertArrayEquals(m, helper.parseMsg(frames[2]));
        // A frame starting with 0xFF is a single frame: the bytes after it come back as they are.
        assertArrayEquals(new byte[]{8, 0, 5}, helper.parseMsg(new byte[]{(byte) 0xFF, 8, 0, 5}));
    }

    @Test
    public void theDoorsSessionKeyIsTakenAndCommand8CarriesTheSecret() {
        CmdHelper helper = CmdHelper.getInstance();
        helper.setCmdReadResultListener((type, code, cmd, byte1, data) -> results.add(new int[]{type, code, cmd}));
        helper.generateRsaUserKey();
        assertEquals(32, AccessConstants.userPubKey.length);
        byte[] session = "0123456789abcdef".getBytes();
        // curCmd must be set before the reply is read, because the reported cmd is 8 and not the 7
        // in the reply.
        AccessConstants.curCmd = 8;
        // The reply to command 7 carries the session key encrypted with the user's public key.
        // readCmd stores it in aesRandomKey and reports code 0x10.
        helper.readCmd(StandInDoor.concat(new byte[]{7, 0}, StandInDoor.rsa(AccessConstants.userPubKey, session)));
        assertArrayEquals(session, AccessConstants.aesRandomKey);
        assertArrayEquals(new int[]{0, 0x10, 8}, results.get(0));

        byte[] secret = "taltevo-door-key".getBytes();
        // The open command is 8, 0 followed by the secret encrypted with AES under the session
        // key.
        byte[] open = CmdUtil.openDoorCmd(secret, session);
        assertArrayEquals(new byte[]{8, 0}, Arrays.copyOf(open, 2));
        assertArrayEquals(secret, StandInDoor.aes(Cipher.DECRYPT_MODE, session, Arrays.copyOfRange(open, 2, open.length)));

        // Status bytes 0x04 and 0x01 come back as code 1025, which is 0x0401 read big-endian.
        byte[] status = new byte[16];
        status[0] = 0x04;
        status[1] = 0x01;
        helper.readCmd(StandInDoor.concat(new byte[]{8, 0}, StandInDoor.aes(Cipher.ENCRYPT_MODE, session, status)));
        assertArrayEquals(new int[]{0, 1025, 8}, results.get(1));
        // With no session key there is no open command, so the result is null.
        assertEquals(null, CmdUtil.openDoorCmd(secret, null));
    }
}
