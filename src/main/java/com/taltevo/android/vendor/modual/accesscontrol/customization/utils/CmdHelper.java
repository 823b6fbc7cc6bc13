/*
 * Builds, splits, sends and reassembles command frames for a Bluetooth LE lock device, and decodes
 * the device's replies. sendCmd uses the connection flag, the pending command number and the
 * session AES key (all in AccessConstants) to choose a frame. If it is not connected, it only
 * starts a connection. If there is no session key yet, it sends a user-connection handshake
 * instead of the command. sendCmdData cuts a frame into packets of at most 20 bytes, writes the
 * first one and keeps the rest in the static writeData with nextWritePackageIndex. parseMsg
 * rebuilds incoming packets into one message through static fields, and readCmd decodes that
 * message by its first byte and reports to the CmdReadResultListener.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.QueryMessageManager;
import com.taltevo.rest.aclink.AclinkMessage;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * Lazily created singleton; nearly all session state is static, so every caller shares one
 * connection, one pending command and one reassembly buffer.
 */
public class CmdHelper {

    private static final String TAG = CmdHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned from every later call.
     */
    private static CmdHelper cmdHelper;
    /**
     * The single receiver of every result that readCmd decodes; setting a new listener replaces
     * the previous one.
     */
    private CmdReadResultListener cmdReadResultListener;
    public void setCmdReadResultListener(CmdReadResultListener cmdReadResultListener) {
        this.cmdReadResultListener = cmdReadResultListener;
    }
    public CmdReadResultListener getCmdReadResultListener() {
        return cmdReadResultListener;
    }

    /**
     * 私有构造
     */
    private CmdHelper() {
    }

    /**
     * Checks for null, creates the instance only on the first call and returns that same object
     * afterwards.
     */
    public static CmdHelper getInstance()
    {
        if (null == cmdHelper)
        {
            cmdHelper = new CmdHelper();
        }

        return cmdHelper;
    }

    public interface CmdReadResultListener {
        /**
         * resultType is 0 or 1, matching CALLBACKTYPE_CMD and CALLBACKTYPE_QUERYMSG_TOLOCK.
         * keyResult is byte 1 of the reply. readResult is a Base64 String, the raw payload bytes,
         * an Integer time or null, depending on cmdType.
         */
        void cmdReadResult(int resultType, int resultCode, byte cmdType, byte keyResult, Object readResult);
    }

    /**
     * A single packet is a 0xFF marker plus up to 18 data bytes, so at most 19 bytes.
     */
    private static final int SINGLE_PACKAGE_DATA_LENGTH = 18;
    /**
     * Every multi-packet head and middle packet is exactly this long.
     */
    private static final int PACKAGE_MAX_LENGTH = 20;
    /**
     * A head packet holds index byte + length byte + 16 data bytes + 2 checksum bytes = 20.
     */
    private static final int MULTI_PACKAGE_HEAD_DATA_LENGTH = 16;
    /**
     * Middle and last packets hold index byte + up to 19 data bytes = 20.
     */
    private static final int MULTI_PACKAGE_OTHER_DATA_LENGTH = 19;

    /**
     * All packets of the current multi-packet frame, indexed by packet number; sendCmdData writes
     * only packet 0 and leaves the rest here.
     */
    public static byte[][] writeData;
    /**
     * Number of the next packet in writeData to be written; it becomes 1 only after packet 0 was
     * written without an exception.
     */
    public static int nextWritePackageIndex;

    /**
     * Target of the previous command; when the next command names a different device,
     * isConnectDevice is cleared so a new connection is made.
     */
    public static String lastCmdMacAddress;
    /**
     * 正在开门
     */
    public static boolean openDoorIsWorking;

    /**
     * 执行指令
     * @param macAddress
     * @param curCmd
     * @param version
     * @param encryptData
     */
    public synchronized void sendCmd(String macAddress, int curCmd, byte version, byte[] encryptData) {
        if (macAddress != null) {//有选中某设备
            // The connection flag describes only the previous device, so a device change must
            // force a reconnect.
            if (lastCmdMacAddress != null) {
                if(!lastCmdMacAddress.equalsIgnoreCase(macAddress))
                {
                    AccessConstants.isConnectDevice = false;
                }
            }
            lastCmdMacAddress = macAddress;

            // Stored before any branch so readCmd (reply 0x07) and the write-failure retry in
            // sendCmdData know which command is pending.
            AccessConstants.curCmd = curCmd;
            // While not connected, this call only starts a connection and sends no command bytes.
            if (!AccessConstants.isConnectDevice) {
                BleHelper.getInstance().connectBleDevice(macAddress);
            } else {
                // Commands 1 and 2 do not use aesRandomKey: 1 is built by CmdUtil.activeCmd, and 2
                // sends the caller's bytes unchanged and does nothing when they are null.
                if(curCmd == 1)
                {
                    byte[] data = CmdUtil.activeCmd();
                    sendCmdData(macAddress, data);
                }else if (curCmd == 2) {
                    if (encryptData != null) {
                        sendCmdData(macAddress, encryptData);
                    }
                } else
                {
                    //获取密钥
                    if (AccessConstants.aesRandomKey == null)
                    {
                        // A user key pair must exist before the handshake. The device's 0x07 reply
                        // is decrypted in readCmd with the matching userPriKey.
                        if (AccessConstants.userPubKey == null)
                        {
                            generateRsaUserKey();
                        }
                        // With no session key, every command other than 1 and 2 is replaced by
                        // this handshake and is not sent now. readCmd's 0x07 branch sets the key
                        // and tells the listener which command was pending.
                        byte[] data = CmdUtil.newUserConnCmd(AccessConstants.userPubKey);
                        sendCmdData(macAddress, data);
                    }else{
                        // With a session key, the command number picks the CmdUtil builder, and
                        // each builder gets aesRandomKey; numbers not listed here send nothing.
                        switch (curCmd) {
                            //设置server_key
                            case 3:
                                if (encryptData != null) {
                                    byte[] data = CmdUtil.setServerKeyCmd(encryptData, AccessConstants.aesRandomKey);
                                    sendCmdData(macAddress, data);
                                }
                                break;
                            //修改名称
                            case 4:
                                if (encryptData != null) {
                                    byte[] data = CmdUtil.updateDevName(encryptData, AccessConstants.aesRandomKey);
                                    sendCmdData(macAddress, data);
                                }
                                break;
                            //修改时间
                            case 5:
                                if (encryptData != null) {
                                    byte[] data = CmdUtil.updateTime(encryptData, AccessConstants.aesRandomKey);
                                    sendCmdData(macAddress, data);
                                }
                                break;
                            //审核列表
                            case 6:
                                if (encryptData != null) {
                                    byte[] data = CmdUtil.addUndoListCmd(encryptData, AccessConstants.aesRandomKey);
                                    sendCmdData(macAddress, data);
                                }
                                break;

                            case 8:
                                // Set before the null check and cleared only when a type-8 reply
                                // reaches readCmd; while it is set, sendQueryMsgToLock sends
                                // nothing.
                                openDoorIsWorking = true;
                                if (encryptData != null) {
                                    byte[] data = CmdUtil.openDoorCmd(encryptData, AccessConstants.aesRandomKey);
                                    sendCmdData(macAddress, data);
                                } else {
                                    ELog.i("sendCmd..", "encryptData为空..");
                                }
                                break;

                            case 11:
                            {//WI-FI指令 用aesRandomKey加密
                                byte[] data = CmdUtil.wifiCmd(encryptData, AccessConstants.aesRandomKey);
                                sendCmdData(macAddress, data);
                            }
                            break;
                            case 13:
                            {//升级文件指令 用aesRandomKey加密
                                byte[] data = CmdUtil.upgradeCmd(encryptData, AccessConstants.aesRandomKey);
                                sendCmdData(macAddress, data);
                            }
                            break;
                            case 14:
                            {//获取设备时间
                                // The time query carries no caller data; only the session key goes
                                // into the frame.
                                byte[] data = CmdUtil.currTimeCmd(AccessConstants.aesRandomKey);
                                sendCmdData(macAddress, data);
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 发送指令
     * @param macAddress
     * @param data
     */
    public void sendCmdData(String macAddress, byte[] data) {
        //分包
        synchronized (this) {
            PrintUtil.printArray("sendCmdMsg..writeData...", data);
            // A null frame only shows a toast; nothing is written and no packet state changes.
            if (data != null) {
                int dataLength = data.length;
                // Example: a 10-byte frame becomes one 11-byte packet, 0xFF followed by the 10
                // data bytes.
                if (dataLength <= SINGLE_PACKAGE_DATA_LENGTH)
                {//单包数据
                    byte[] resultArr = new byte[dataLength + 1];//+1段标识
                    resultArr[0] = (byte) 0xFF;
                    for (int i = 0; i < data.length; i++) {
                        resultArr[i + 1] = data[i];
                    }
                    PrintUtil.printArray("single....", resultArr);
                    try{
                        // Written to fixed service and characteristic UUIDs; the same pair is used
                        // for multi-packet writes.
                        BleHelper.getInstance().writeData(resultArr, macAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                    }catch (Exception e)
                    {
                        // On a failed write, both the connection flag and the session key are
                        // cleared. The recursive sendCmd then only starts a connection, because
                        // isConnectDevice is now false. The lock on this object is reentrant, so
                        // the nested synchronized call does not block.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        getInstance().sendCmd(macAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                } else
                {//多包数据
                    // Discards any packets left from an earlier frame before building the new set.
                    writeData = null;
                    nextWritePackageIndex = 0;
                    // Example: a 50-byte frame gives ceil((50 - 16) / 19) = ceil(1.79) = 2 further
                    // packets, so 3 in total: the head carries 16 bytes, the middle 19, the last
                    // 15.
                    int otherDataPackageNum = (int) Math.ceil((dataLength - MULTI_PACKAGE_HEAD_DATA_LENGTH) / (float) MULTI_PACKAGE_OTHER_DATA_LENGTH);
                    final int packageTotalNum = otherDataPackageNum + 1;
                    writeData = new byte[packageTotalNum][];

                    // Only one byte holds the total length, so lengths above 255 keep their low 8
                    // bits (300 is stored as 44).
                    final byte sumDataLengthByte = (byte) (dataLength & 0xFF);
                    // The checksum covers the whole frame, not one packet, and only the head
                    // packet carries it, in bytes 18 and 19.
                    byte[] checkSumByte = DataUtil.shortToByteArray(CmdUtil.getCheckSum(data));

                    // Packets are numbered from 0, and the number goes in byte 0 of each packet,
                    // so the receiver can tell head, middle and last apart.
                    for (byte num = 0; num < packageTotalNum; ++num)
                    {
                        int numberIndex = (num & 0xFF);

                        byte[] resultArr = null;
                        if (num == 0)
                        {//多包开始包
                            resultArr = new byte[PACKAGE_MAX_LENGTH];
                            resultArr[0] = (byte) numberIndex;//序号
                            resultArr[1] = sumDataLengthByte;//总长度
                            // The head takes data[0] to data[15]; the remaining data starts at
                            // offset 16.
                            for (int i = 0; i < MULTI_PACKAGE_HEAD_DATA_LENGTH; ++i) {
                                resultArr[i + 2] = data[i];
                            }
                            resultArr[18] = checkSumByte[0];
                            resultArr[19] = checkSumByte[1];
                        }

                        else if (num > 0 && num < packageTotalNum - 1)
                        {//多包中间包
                            resultArr = new byte[PACKAGE_MAX_LENGTH];
                            resultArr[0] = (byte) numberIndex;

                            for (int i = 0; i < MULTI_PACKAGE_OTHER_DATA_LENGTH; ++i)
                            {
                                // Middle packet k starts at 16 + (k - 1) * 19; packet 1 carries
                                // data[16] to data[34], packet 2 starts at data[35].
                                int curIndex = (numberIndex - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH + MULTI_PACKAGE_HEAD_DATA_LENGTH + i;
                                resultArr[i + 1] = data[curIndex];
                            }
                        }
                        else if (num == packageTotalNum - 1)
                        {//多包结束包
                            // Whatever the head and the full middle packets did not take goes
                            // here. With 50 bytes and 3 packets: 50 - 16 - 1 * 19 = 15 bytes, so
                            // the packet is 16 bytes long.
                            int lastPackageDataLength = dataLength - MULTI_PACKAGE_HEAD_DATA_LENGTH - (packageTotalNum - 2) * MULTI_PACKAGE_OTHER_DATA_LENGTH;
                            resultArr = new byte[lastPackageDataLength + 1];
                            resultArr[0] = (byte) numberIndex;
                            for (int i = 0; i < lastPackageDataLength; ++i)
                            {
                                int curIndex = (numberIndex - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH + MULTI_PACKAGE_HEAD_DATA_LENGTH + i;
                                resultArr[i + 1] = data[curIndex];
                            }
                        }

                        if (resultArr != null) {
                            // Every packet, packet 0 included, is stored so the full set stays
                            // available through writeData.
                            writeData[num] = resultArr;
                            /**
                             * 首包直接发送，其余包先存入writeData，由nextWritePackageIndex记录下一个待发送的包
                             */
                            if (num == 0) {
                                // Only packet 0 is written in this method. Moving
                                // nextWritePackageIndex to 1 only after a write that did not throw
                                // keeps packet 1 as the next one to write.
                                try{
                                    BleHelper.getInstance().writeData(resultArr, macAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                                    ++nextWritePackageIndex;
                                }catch (Exception e)
                                {
                                    // Same recovery as for single packets: the connection and key
                                    // are cleared, and the pending command goes back through
                                    // sendCmd, which reconnects.
                                    AccessConstants.isConnectDevice = false;
                                    AccessConstants.aesRandomKey = null;
                                    getInstance().sendCmd(macAddress, AccessConstants.curCmd, (byte) 0, null);
                                }
                            }
                            PrintUtil.printArray("next.." + num + "..", resultArr);
                        }else
                            ELog.i("sendCmdMsg..", "writeData.....resultArr为空");

                    }
                }
            } else {
                Toast.makeText(TaltevoApp.getContext(), "writeData......null", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The reassembly fields below are static and shared by every call; a head packet (index 0)
     * resets them for a new message.
     */
    private static byte[] nextMsgData;
    private static int packageTotalNum = 0;
    private static byte[] wholeMsgData;
    private static int curMsgPosition = 0;

    /**
     * Takes one received packet. It returns the payload at once for a 0xFF packet and the whole
     * message when the last packet arrives; otherwise, or when any exception is thrown, it returns
     * null.
     */
    public synchronized byte[] parseMsg(byte[] data)
    {
        try {
            if(data != null && data.length > 0) {
                int currentIndex = data[0] & 0xFF;

                // A single-packet message: the payload is every byte after the marker.
                if (currentIndex == 0xFF)
                {
                    byte[] content = Arrays.copyOfRange(data, 1, data.length);

                    ELog.e(TAG, " segmentNo = " + currentIndex
                            + " content = " + DataUtil.byteArrayToString(content));

                    return content;
                }

                else if (currentIndex == 0)
                {
                    // The total length comes from byte 1 and is read unsigned, from 0 to 255.
                    int wholeMsgLength = data[1] & 0xFF;
                    // Same count as on the sending side: a length of 50 gives ceil(34 / 19) + 1 =
                    // 3, so the packet with index 2 ends the message.
                    packageTotalNum  = (int) (Math.ceil((wholeMsgLength - MULTI_PACKAGE_HEAD_DATA_LENGTH) / (float) MULTI_PACKAGE_OTHER_DATA_LENGTH) + 1);

                    wholeMsgData = new byte[wholeMsgLength];

                    // The head's payload skips the index and length bytes at the start and the two
                    // checksum bytes at the end; a 20-byte head yields 16 bytes.
                    byte[] content = Arrays.copyOfRange(data, 2, data.length - 2);
                    System.arraycopy(content, 0, wholeMsgData, 0, content.length);
                    // This value appears only in the log line below; nothing compares it with the
                    // data.
                    short checksum = (short) (data[data.length - 2] << data[data.length - 1] + 8);

                    // The write position restarts at 0 for each head packet, and the head's
                    // payload fills the buffer from there.
                    curMsgPosition = 0;
                    curMsgPosition += content.length;

                    ELog.e(TAG, " segmentNo = " + currentIndex
                            + " packageTotalNum = " + packageTotalNum
                            + " checksum = " + checksum
                            + " content = " + DataUtil.byteArrayToString(content)
                            + ".curPosition..." + curMsgPosition);
                } else {
                    // Later packets are appended at curMsgPosition in arrival order. Their index
                    // byte is used only to detect the last packet, not to place the data.
                    nextMsgData = null;
                    nextMsgData = Arrays.copyOfRange(data, 1, data.length);
                    ELog.i(TAG + ".111.....", curMsgPosition + "..." + nextMsgData.length);
                    System.arraycopy(nextMsgData, 0, wholeMsgData, curMsgPosition, nextMsgData.length);
                    curMsgPosition += nextMsgData.length;

                    //如果是最后一个包
                    if (currentIndex == packageTotalNum - 1) {
                        // The counters are reset, but wholeMsgData is returned as is and stays in
                        // place until the next head packet allocates a new buffer.
                        packageTotalNum = 0;
                        curMsgPosition = 0;
                        nextMsgData = null;

                        //读取处理数据
                        return wholeMsgData;
                    } else {
                        ELog.e(TAG, " packageTotalNum = " + packageTotalNum + " content = " + DataUtil.byteArrayToString(nextMsgData));
                    }
                }
            }else
            {
                ELog.e(TAG, "parseMsg(..)..接收的数据为null");
            }
        } catch (Exception e) {
            // Any exception, for example a packet running past the end of wholeMsgData or data
            // arriving before a head packet, is logged, and the method falls through to return
            // null.
            ELog.e(TAG, "parseMsg..exception.." + e.toString());
        }

        return null;
    }


    /**
     * Checks whether a packet's payload already appears inside the last assembled message by
     * comparing the string forms from DataUtil.byteArrayToString. It gives false for empty input
     * or when there is nothing to compare.
     */
    private boolean verifyRepeat(byte[] data)
    {
        if(data != null && data.length > 0) {
            int currentIndex = data[0] & 0xFF;
            String str = DataUtil.byteArrayToString(wholeMsgData);
            // A null string from DataUtil means there is no earlier message to match against.
            if(str == null)
                return false;

            if (currentIndex == 0xFF)
            {
                // Each branch cuts the payload the same way parseMsg does for that packet type
                // before it looks for it in the assembled string.
                byte[] content = Arrays.copyOfRange(data, 1, data.length);
                boolean resultBool = str.contains(DataUtil.byteArrayToString(content));
                if(resultBool)
                    return true;
                else
                {
                    ELog.e(TAG, " segmentNo = " + currentIndex
                            + " content = " + DataUtil.byteArrayToString(content));
                }
            } else if (currentIndex == 0)
            {
                byte[] content = Arrays.copyOfRange(data, 2, data.length - 2);
                if(str.contains(DataUtil.byteArrayToString(content)))
                    return true;

            } else
            {
                byte[] content = Arrays.copyOfRange(data, 1, data.length);
                if( str.contains(DataUtil.byteArrayToString(content)))
                    return true;
                else
                    ELog.e(TAG, " packageTotalNum = " + packageTotalNum + " content = " + DataUtil.byteArrayToString(nextMsgData));
            }
        }else
        {
            ELog.e(TAG, "verifyRepeat(..)..接收的数据为null");
        }
        return false;
    }

    /***
     * 客户端通过读characteristic(30/31/32)，确定后续操作
     * @param data 完整的返回指令
     */
    public void readCmd(byte[] data)
    {
        if (data != null && data.length > 0) {
            // Byte 0 picks the branch, byte 1 is passed on as keyResult, and every branch reads
            // its payload from byte 2 onward.
            byte cmdType = (byte)(data[0] & 0xFF);
            byte keyResult = data[1];
            byte[] allExceptTypeData = Arrays.copyOfRange(data, 2, data.length);
            ELog.i(TAG, "readCmd..cmd.." + cmdType + " ...." + allExceptTypeData.length + ".." + data.length);

            switch (cmdType)
            {
                case 0x07://返回加密的随机密钥，用用户私钥解密

                    // The encrypted key can be decrypted only after generateRsaUserKey has stored
                    // a private key.
                    if(AccessConstants.userPriKey != null && allExceptTypeData != null)
                    {
                        try{
                            // RSAUtil takes Base64 strings, so both the stored private key and the
                            // ciphertext are encoded before decryption.
                            String priKeyBase64 = RSAUtil.encodeBase64(AccessConstants.userPriKey);
                            String encryptKeyBase64 = RSAUtil.encodeBase64(allExceptTypeData);
                            byte[] decryptRandomKey = RSAUtil.decryptBCByPrivateKey(encryptKeyBase64, priKeyBase64);
                            // Only the first 16 bytes of the decrypted block are kept as the
                            // session key for every later encrypted command.
                            decryptRandomKey = Arrays.copyOfRange(decryptRandomKey, 0, 16);
                            AccessConstants.aesRandomKey = decryptRandomKey;

                            // Reports which command the handshake interrupted. Commands 3 to 6
                            // report resultType 1, while 8, 11, 13 and 14 report type 0 with code
                            // 0x10 and the command number. Any other pending number, such as 1 or
                            // 2, reports nothing.
                            switch (AccessConstants.curCmd)
                            {
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    if(cmdReadResultListener != null)
                                        cmdReadResultListener.cmdReadResult(1, 0, (byte)0, (byte)0, null);
                                    break;
                                case 8:
                                    if(cmdReadResultListener != null)
                                        cmdReadResultListener.cmdReadResult(0, 0x10, (byte) 8, (byte)0, null);
                                    break;
                                case 11:
                                    if(cmdReadResultListener != null)
                                        cmdReadResultListener.cmdReadResult(0, 0x10, (byte) 11, (byte)0, null);
                                    break;
                                case 13:
                                    if(cmdReadResultListener != null)
                                        cmdReadResultListener.cmdReadResult(0, 0x10, (byte) 13, (byte)0, null);
                                    break;
                                case 14:
                                    if(cmdReadResultListener != null)
                                        cmdReadResultListener.cmdReadResult(0, 0x10, (byte) 14, (byte)0, null);
                                    break;
                            }
                        } catch (Exception e)
                        {
                            ELog.i("readCmd...777...", e.toString());
                        }

                    }
                    break;

                case 0x01:
                    //最后两个字节为结果码，0表示验证通过，其余为设备公钥
                    byte[] checkSumByte = Arrays.copyOfRange(allExceptTypeData, allExceptTypeData.length - 2, allExceptTypeData.length);
                    byte[] allSumData = Arrays.copyOfRange(allExceptTypeData, 0, allExceptTypeData.length - 2);

                    // The last two payload bytes give the result code, and the bytes before them
                    // are the device's key material.
                    int resultCode = (int) DataUtil.byteToShort(checkSumByte);
                    if(resultCode == 0)
                    {//成功
                        //给设备公钥
                        if(128 == allSumData.length)
                        {
                            try {
                                // The 128-byte key goes to the listener as a Base64 string
                                // together with keyResult.
                                String base64Str = Base64.encodeToString(allSumData, Base64.DEFAULT);
                                ELog.i("AllCmdActivity...", "收到1号指令返回的pubKey...并开始发送2号指令" + base64Str);
                                if(cmdReadResultListener != null)
                                    cmdReadResultListener.cmdReadResult(0, 0, (byte)1, keyResult, base64Str);
                            } catch (Exception e)
                            {
                                ELog.i("cmd readCmd...111", e.toString());
                            }
                        }else
                        {
                            ELog.i(TAG, "readCmd..0x01..长度没有128");
                        }
                    }else
                    {
                        // A non-zero code is reported with no data, so the listener can tell the
                        // failure apart from the key case.
                        if(cmdReadResultListener != null)
                            cmdReadResultListener.cmdReadResult(0, resultCode, (byte)1, (byte)0, null);
                    }
                    break;

                //客户端通过读characteristic(30/31/32)，确定后续操作
                case 0x02:
                    // Payloads of 12 bytes or fewer are ignored, because the success check needs
                    // bytes 0 to 11.
                    if(allExceptTypeData.length > 12)
                    {
                        byte[] reply2Sum = Arrays.copyOfRange(allExceptTypeData, 0, 10);
                        // If the first 10 payload bytes add up to 0 under DataUtil.getSum, bytes
                        // 10 and 11 carry the result code. Otherwise the whole payload is passed
                        // on as Base64 with keyResult.
                        int sumData = DataUtil.getSum(reply2Sum);
                        if(sumData == 0)
                        {//公钥通过
                            byte[] resultCodeData = Arrays.copyOfRange(allExceptTypeData, 10, 12);
                            resultCode = DataUtil.byteToShort(resultCodeData);
                            if(cmdReadResultListener != null)
                                cmdReadResultListener.cmdReadResult(0, resultCode, (byte)0x02, (byte) 0, null);
                        }else
                        {//公钥不通过
                            String allData = Base64.encodeToString(allExceptTypeData, Base64.DEFAULT);
                            if(cmdReadResultListener != null)
                                cmdReadResultListener.cmdReadResult(0, 0, (byte)2, keyResult, allData);
                        }
                    }
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    // For commands 3 to 6 the payload goes to the listener exactly as received; it
                    // is not decrypted here.
                    if(cmdReadResultListener != null)
                        cmdReadResultListener.cmdReadResult(0, 0, cmdType, keyResult, allExceptTypeData);
                    break;
                case 8:
                    // Cleared before the length check and the decryption, so a failed or empty
                    // reply still lets queued messages be sent again.
                    openDoorIsWorking = false;
                    if(allExceptTypeData.length > 0)
                    {
                        try {
                            // The reply is decrypted with the session key, and its first two bytes
                            // are the result code.
                            allExceptTypeData = AESUtil.decrypt(allExceptTypeData, AccessConstants.aesRandomKey);
                            allExceptTypeData = Arrays.copyOfRange(allExceptTypeData, 0, 2);
                            resultCode = (int) DataUtil.byteToShort(allExceptTypeData);
                            cmdReadResultListener.cmdReadResult(0, resultCode, (byte) 8, (byte) 0, null);
                        } catch (Exception e)
                        {
                            ELog.i(TAG, "OPENDOOR...readCmd...err.." + e.toString());
                        }
                    }else
                        ELog.i(TAG, "OPENDOOR...readCmd...length..err");
                    break;
                case 11:
                    if(allExceptTypeData.length > 0)
                    {
                        try {
                            // The decrypted reply goes to the listener as a Base64 string.
                            allExceptTypeData = AESUtil.decrypt(allExceptTypeData, AccessConstants.aesRandomKey);
                            String base64Str = Base64.encodeToString(allExceptTypeData, Base64.DEFAULT);
                            cmdReadResultListener.cmdReadResult(0, 0, (byte) 11, (byte) 0, base64Str);
                        } catch (Exception e)
                        {
                            ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...err.." + e.toString());
                        }
                    }else
                        ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...length..err");
                    break;
                case 13:
                    if(allExceptTypeData.length > 0)
                    {
                        try {
                            // The same handling as the Wi-Fi reply: decrypt with the session key,
                            // then pass it on as Base64.
                            allExceptTypeData = AESUtil.decrypt(allExceptTypeData, AccessConstants.aesRandomKey);
                            String base64Str = Base64.encodeToString(allExceptTypeData, Base64.DEFAULT);
                            cmdReadResultListener.cmdReadResult(0, 0, (byte) 13, (byte) 0, base64Str);
                        } catch (Exception e)
                        {
                            ELog.i(TAG, "UPGRADE...readCmd...err.." + e.toString());
                        }
                    }else
                        ELog.i(TAG, "UPGRADE...readCmd...length..err");
                    break;

                case 14:
                    if(allExceptTypeData.length > 0)
                    {
                        try {
                            allExceptTypeData = AESUtil.decrypt(allExceptTypeData, AccessConstants.aesRandomKey);
                            // The decrypted bytes become an int through DataUtil.byteArrayToInt
                            // and reach the listener boxed as an Integer.
                            int currTime = DataUtil.byteArrayToInt(allExceptTypeData);
                            PrintUtil.printArray("cmd_currtime...", allExceptTypeData);
                            cmdReadResultListener.cmdReadResult(0, 0, (byte) 14, (byte) 0, currTime);
                        } catch (Exception e)
                        {
                            ELog.i(TAG, "CURRTIME...readCmd...err.." + e.toString());
                        }
                    }else
                        ELog.i(TAG, "CURRTIME...readCmd...length..err");
                    break;
            }

        } else {
            ELog.e(TAG, "readCmd(..)..形参null");
        }
    }


    /**
     * Sends the queued door message at position when its command is 3 to 6, decoding the Base64
     * body into the data sendCmd encrypts. It does nothing while a door-open is pending, when
     * position is past the list, when the body is null or for any other command.
     */
    public void sendQueryMsgToLock(Context context, QueryMessageManager queryMessageManager, int position) {
        if (openDoorIsWorking) {
            return;
        }
        if(queryMessageManager != null && queryMessageManager.getDoorMessageList() != null) {
            if (position < queryMessageManager.getDoorMessageList().size()) {
                AclinkMessage aclinkMsg = queryMessageManager.getDoorMessageList().get(position).getBody();

                if (aclinkMsg != null) {
                    byte cmdByte = aclinkMsg.getCmd();
                    // Read together with the command, and handed to sendCmd as its version
                    // argument.
                    byte version = aclinkMsg.getSecretVersion();

                    String body = aclinkMsg.getEncrypted();
                    if (body != null) {
                        // The command byte from the message becomes the int command number passed
                        // to sendCmd, so only these four values reach the lock.
                        switch (cmdByte) {
                            case 0x03:
                                sendCmd(queryMessageManager.getMacAddress(),
                                        3,
                                        version,
                                        Base64.decode(body, Base64.DEFAULT));
                                break;
                            case 0x04:
                                sendCmd(queryMessageManager.getMacAddress(),
                                        4,
                                        version,
                                        Base64.decode(body, Base64.DEFAULT));
                                break;
                            case 0x05:
                                sendCmd(queryMessageManager.getMacAddress(),
                                        5,
                                        version,
                                        Base64.decode(body, Base64.DEFAULT));
                                break;
                            case 0x06:
                                sendCmd(queryMessageManager.getMacAddress(),
                                        6,
                                        version,
                                        Base64.decode(body, Base64.DEFAULT));
                                break;
                        }
                    }
                }
            } else if (position == queryMessageManager.getDoorMessageList().size()) {
                return;
            }
        }
    }

    /**
     * These values match the literals readCmd passes: resultType 0 or 1, and resultCode 0x10 once
     * a session key has been set for a pending command.
     */
    public static final int CALLBACKTYPE_CMD = 0;
    public static final int CALLBACKTYPE_QUERYMSG_TOLOCK = 1;
    public static final int CALLBACKTYPE_CONNECT_SUCCESS = 0x10;


    /**
     * Makes an RSA key pair through RSAUtil.generateKey(256). A slice of the encoded public key is
     * sent in the handshake, and the full encoded private key later decrypts the session key. When
     * generation throws, the error is logged and both AccessConstants fields keep their old
     * values.
     */
    public void generateRsaUserKey()
    {
        try {
            KeyPair keyPair = RSAUtil.generateKey(256);
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            //截取编码后公钥的第25到57字节作为userPubKey
            byte[] pub30 = publicKey.getEncoded();
            // The end index of copyOfRange is exclusive, so this keeps the 32 bytes at indices 25
            // to 56 of the encoded key.
            pub30 = Arrays.copyOfRange(pub30, 25, 57);
            AccessConstants.userPubKey = pub30;
            //产生私钥用户数据解密
            AccessConstants.userPriKey = privateKey.getEncoded();
        } catch (Exception e)
        {
            ELog.i(TAG, "generateRsaUserKey..." + e.toString());
        }
    }

}
