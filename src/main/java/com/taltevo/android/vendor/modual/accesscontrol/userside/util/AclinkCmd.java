/*
 * Builds and parses the framed byte protocol used with the door controller over Bluetooth. Command
 * builders put a command byte and a zero byte before the payload, padding or AES-encrypting where
 * needed, and writeData splits the result into frames of at most 20 bytes. parseMsg reassembles
 * incoming frames in static fields, and readCmd dispatches a whole message by its command byte to
 * a callback. cmd_7 must run first: it stores an RSA key pair whose private half lets readCmd
 * recover the AES session key used to decrypt later replies. writeData, readCmd and parseMsg all
 * lock on the class.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.util;

import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.AESUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.DataUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.RSAUtil;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Random;

public class AclinkCmd {

    private static final String TAG = AclinkCmd.class.getSimpleName();

    /**
     * Largest frame handed to the link; every frame writeData builds is at most this long.
     */
    private static final int DEFAULT_PACKAGE_MAX_LENGTH = 20;
    /**
     * A message this short or shorter is sent as one frame behind a 0xff marker byte.
     */
    private static final int SINGLE_PACKAGE_DATA_LENGTH = DEFAULT_PACKAGE_MAX_LENGTH - 2;
    /**
     * Head frame room: 20 bytes minus the index byte, the length byte and two checksum bytes.
     */
    private static final int MULTI_PACKAGE_HEAD_DATA_LENGTH = 16;
    /**
     * Each later frame spends one byte on its index and carries 19 payload bytes.
     */
    private static final int MULTI_PACKAGE_OTHER_DATA_LENGTH = DEFAULT_PACKAGE_MAX_LENGTH - 1;

    public final static byte CMD_ACCESS_LOG = 9;//读访问日志
    //************************************加密指令**************************
    public final static byte       ACTIVE 	 = 1;//激活
    public final static byte       CMD_INIT_SERVER_KEY = 2;//初始化server_key_base64
    public final static byte       CMD_SET_SERVER_KEY  = 3;//设置server_key_base64
    public final static byte       CMD_UPDATE_DEVNAME  = 4;//更新设备名称
    public final static byte       CMD_UPDATE_TIME     = 5;//更新时间
    public final static byte       CMD_ADD_UNDO_LIST   = 6;//添加黑名单
    public final static byte       CMD_NEW_USER_CONN   = 7;//新用户连接
    public final static byte       CMD_OPEN_DOOR       = 8;//开门

    public final static byte       CMD_REMOTE_OPEN     = 10;//远程开门
    public final static byte       CMD_WIFI_MGMR_SSID  = 11;//读wifi_用户配置的wifi ssid
    public final static byte       CMD_WIFI_CURR_SSID  = 12;//读当前连接的wifi
    public final static byte       CMD_UPGRADE  = 13;//绑定设备升级
    public final static byte       CMD_CURRTIME = 14;//读时间
    //rsa密钥
    public static byte[] CMD_7_AesKey;
    /**
     * Session state shared across calls: cmd_7 fills the RSA key fields, the new-user reply in
     * readCmd fills CMD_7_AesKey, and the decrypting reply cases read it.
     */
    public static byte[] CMD_7_PubKey;
    public static byte[] CMD_7_PriKey;

    /**
     * 激活
     * @return
     */
    public static byte[][] cmd_Active(){
        // The cast keeps only the low 32 bits of the millisecond clock.
        int curTime = (int) System.currentTimeMillis();
        byte[] uuidBytes = new byte[]{(byte) 0xff,(byte) 0xee,(byte) 0xbb,(byte) 0xcc};

        byte[] timeBytes = DataUtil.intToByteArray(curTime);
        byte[] dataGroup_0 = new byte[uuidBytes.length + timeBytes.length];
        for (int i = 0; i < uuidBytes.length; i++) {
            dataGroup_0[i] = uuidBytes[i];
        }
        //将第二个byte数组合并到第一个byte数组中
        for (int j = 0; j < timeBytes.length; j++) {
            dataGroup_0[uuidBytes.length + j] = timeBytes[j];
        }

        //数据加上指令类型和数据包长度
        byte[] data_1 = addPaddingTo16Bytes(dataGroup_0);
        byte[] data = new byte[data_1.length + 2];
        for (int i = 0; i < data.length; i++) {
            if(i == 0){
                data[0] = ACTIVE;
            }else if(i == 1){
                data[1] = 0;
            }
            else{
                data[i] = data_1[i - 2];
            }
        }
        return writeData(data);
    }

    /**
     * 绑定设备
     * @return
     */
    public static byte[][] setServerKeyCmd(String key){
        if(key != null){
            // The decoded key is framed as is, with no command or zero header byte; a null key
            // yields null.
            byte[] serverKey = Base64.decode(key, Base64.DEFAULT);
            return writeData(serverKey);
        }
        return null;

    }

    /**第三步*/
    public static byte[][] cmd_7(){
        Log.i("xxcccmd777","777777777");
        try {
            KeyPair keyPair = RSAUtil.generateKey(256);
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            //将头部的25字节去除
            CMD_7_PubKey = Arrays.copyOfRange(publicKey.getEncoded(),25,57);
            // The private key is kept for readCmd, which decrypts the device's new-user reply with
            // it, so this must run before that reply is handled.
            CMD_7_PriKey = privateKey.getEncoded();
        } catch (Exception e) {
            ELog.i(TAG, "generateRsaUserKey..." + e.toString());
        }
        if(CMD_7_PubKey != null){
            byte[] data = new byte[CMD_7_PubKey.length + 2];
            data[0] = CMD_NEW_USER_CONN;
            data[1] = 0;
            System.arraycopy(CMD_7_PubKey, 0, data, 2, CMD_7_PubKey.length);
            return writeData(data);
        }
        return null;
    }
    /**
     * Decodes the Base64 string, pads it to a multiple of 16, encrypts it with the given AES key
     * and prefixes command 8 and a zero byte. Returns null when either input is null or encryption
     * throws.
     */
    public  static byte[][] cmd_8(String pri_key, byte[] AesKey){
        Log.i("cmd9888...", "keyLength..." + (pri_key != null ? pri_key.length() : 0));
        Log.i("cmd888.", "aesKeyLength..." + (AesKey != null ? AesKey.length : 0));
        byte[] priKey = null;
        if(pri_key != null){
            priKey = Base64.decode(pri_key, Base64.DEFAULT);
        }
        if(priKey != null && AesKey != null) {
            try {
                // 要加密的数据为16的倍数所以要在源数据后面添加字节
                byte[] dataRst = addPaddingTo16Bytes(priKey);
                // 加密后的数据
                byte[] dataRstEnc = AESUtil.encrypt(dataRst, AesKey);

                byte[] data = new byte[dataRstEnc.length + 2];
                data[0] = CMD_OPEN_DOOR;
                data[1] = 0;
                System.arraycopy(dataRstEnc, 0, data, 2, dataRstEnc.length);
                Log.i("cmd9888..11...", "encrypted..." + dataRstEnc.length);
                return writeData(data);
            } catch (Exception e) {
                ELog.i(TAG, "openDoorCmd()..." + e.toString());
            }
        }
        return null;
    }

    /**
     * All three frame kinds start with a byte that parseMsg reads back: 0xff for a single frame,
     * otherwise the frame index.
     */
    public static byte[][] writeData(byte[] data) {
        //按指定长度截取完整数据
        synchronized (AclinkCmd.class) {

            PrintUtil.printArray("sendCmdMsg..writeData...",data);

            if (data == null) {
                Toast.makeText(TaltevoApp.getContext(), "writeData......null", Toast.LENGTH_SHORT).show();
                return null;
            }
            byte[][] resultArr;
            if (data.length <= SINGLE_PACKAGE_DATA_LENGTH) {//直接发送,不用分包
                resultArr = new byte[1][];
                byte[] sigmentData = new byte[1 + data.length];
                sigmentData[0] = (byte) (0xff);
                for (int i = 0; i < data.length; i++) {
                    sigmentData[i + 1] = data[i];
                }
                PrintUtil.printArray("single....",sigmentData);
                resultArr[0] = sigmentData;

            } else {//不直接发送,否则就要分包发送(2次或n次)

                // Counts the frames after the head; e.g. 34 bytes gives ceil(18 / 19.0) = 1, so
                // two frames in all, and 35 bytes gives exactly 1 as well with a full 20-byte
                // tail.
                int otherPackageTotalNum = (int) Math.ceil((data.length - MULTI_PACKAGE_HEAD_DATA_LENGTH) / (float) MULTI_PACKAGE_OTHER_DATA_LENGTH);
                int packageTotalNum = otherPackageTotalNum + 1;

                resultArr = new byte[packageTotalNum][];//数据分包的数组
                // Only the low eight bits of the total length fit in this byte.
                byte wholeMsgByteLength = (byte) (data.length & 0xff);
                // The checksum covers the whole message and rides in the last two bytes of the
                // head frame.
                short checkCode = CmdUtil.getCheckSum(data);
                byte[] checkCodeByte = DataUtil.shortToByteArray(checkCode);

                for (int i = 0; i < packageTotalNum; i++) {
                    byte packageNoByte = (byte) (i & 0xff);
                    byte[] sigmentData = null;
                    if (i == 0) {//头帧
                        sigmentData = new byte[DEFAULT_PACKAGE_MAX_LENGTH];
                        sigmentData[0] = packageNoByte;
                        sigmentData[1] = wholeMsgByteLength;
                        for (int j = 0; j < MULTI_PACKAGE_HEAD_DATA_LENGTH; j++) {
                            sigmentData[j + 2] = data[j];
                        }
                        sigmentData[18] = checkCodeByte[0];
                        sigmentData[19] = checkCodeByte[1];
                    }
                    //数据分包
                    else if (i > 0 && i < packageTotalNum - 1) {
                        sigmentData = new byte[DEFAULT_PACKAGE_MAX_LENGTH];
                        sigmentData[0] = packageNoByte;
                        for (int j = 0; j < MULTI_PACKAGE_OTHER_DATA_LENGTH; j++) {
                            // Frame i starts after the 16 head bytes and the 19 bytes of each
                            // earlier continuation frame.
                            sigmentData[j + 1] = data[(i - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH + MULTI_PACKAGE_HEAD_DATA_LENGTH + j];
                        }
                    }
                    // 尾帧
                    else if (i == packageTotalNum - 1) {
                        // Whatever the head and full middle frames did not take; e.g. 34 bytes
                        // with two frames leaves 34 - 16 - 0 = 18.
                        int headLength = data.length - MULTI_PACKAGE_HEAD_DATA_LENGTH - (packageTotalNum - 2) * MULTI_PACKAGE_OTHER_DATA_LENGTH;
                        sigmentData = new byte[1 + headLength];
                        sigmentData[0] = packageNoByte;
                        for (int j = 0; j < headLength; j++) {
                            sigmentData[j + 1] = data[(i - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH + MULTI_PACKAGE_HEAD_DATA_LENGTH + j];
                        }
                    }

                    if (sigmentData != null) {
                        resultArr[i] = sigmentData;
                        PrintUtil.printArray("next.."+i+"..",sigmentData);
                    } else {
                        ELog.i("sendCmdMsg..","writeData.....resultArr为空");
                    }
                }
            }
            return resultArr;
        }
    }

    public static synchronized void readCmd(byte[] cmdBytes, AclinkController.ReadCallback readCallback){

        if(cmdBytes == null || cmdBytes.length <= 0){
            ELog.e(TAG,"readCmd(..)..形参null");
            return;
        }

        //获取指令类型
        byte cmdType = (byte) (cmdBytes[0] & 0xff);
        // The first byte is the command type and the second is skipped; the rest is the payload
        // every case works on.
        byte[] realCmdData = Arrays.copyOfRange(cmdBytes, 2,  cmdBytes.length);
        ELog.i(TAG,"readCmd..cmd.."+cmdType+" ...."+realCmdData.length+".."+cmdBytes.length);
        switch (cmdType) {
            case AclinkCmd.ACTIVE:// 激活返回
                // The activation reply ends with a two-byte error code; everything before it is
                // the device public key.
                byte[] errorCodeByte = Arrays.copyOfRange(realCmdData, realCmdData.length - 2, realCmdData.length);
                byte[] pubKeyByte = Arrays.copyOfRange(realCmdData, 0, realCmdData.length - 2);

                short errorCode = DataUtil.byteToShort(errorCodeByte);
                if (errorCode == 0) {//成功
                    // Only a 128-byte key is passed on, as Base64 with code 0; any other length is
                    // logged and no callback is made.
                    if (128 == pubKeyByte.length) {
                        try {
                            String pubKeyBase64 = Base64.encodeToString(pubKeyByte, Base64.DEFAULT);
                            ELog.i("AllCmdActivity...", "收到1号指令返回的pubKey...并开始发送2号指令" + pubKeyBase64);
                            if (readCallback != null)
                                readCallback.readCallback(ACTIVE, 0, pubKeyBase64);
                        } catch (Exception e) {
                            ELog.i("cmd readCmd...111", e.toString());
                        }
                    } else ELog.i(TAG, "readCmd..0x01..长度没有128");
                } else {//错误
                    if (readCallback != null) {
                        readCallback.readCallback(ACTIVE, errorCode, null);
                    }
                }
                break;
            case AclinkCmd.CMD_INIT_SERVER_KEY:
                // A payload whose first ten bytes sum to zero carries an error code in bytes 10
                // and 11; otherwise the whole payload is passed on as Base64. Both outcomes report
                // ACTIVE as the command type, and payloads of 12 bytes or fewer are ignored.
                if(realCmdData.length > 12){
                    byte[] sumByte = Arrays.copyOfRange(realCmdData,  0,10);
                    int sum = DataUtil.getSum(sumByte);
                    if(sum == 0){//正常
                        byte[] initErrorCodeByte = Arrays.copyOfRange(realCmdData, 10,  12);
                        short initErrorCode = DataUtil.byteToShort(initErrorCodeByte);
                        if(readCallback != null){
                            readCallback.readCallback(ACTIVE, initErrorCode,null);
                        }
                    }else{
                        String pubKeyBase64 = Base64.encodeToString(realCmdData, Base64.DEFAULT);
                        if(readCallback != null){
                            readCallback.readCallback(ACTIVE, 0,pubKeyBase64);
                        }
                    }
                }
                break;
            case AclinkCmd.CMD_CURRTIME://读时间
                if(realCmdData.length > 0){
                    try{
                        byte[] result = AESUtil.decrypt(realCmdData, CMD_7_AesKey);//AES解密
                        DataUtil.byteArrayToInt(result);
                        PrintUtil.printArray("cmd_currtime...",result);
                    }catch (Exception err){
                        ELog.i(TAG,"CURRTIME...readCmd...err.."+err.toString());
                    }
                }
                else{
                    ELog.i(TAG,"CURRTIME...readCmd...length..err");

                }

                break;
            case AclinkCmd.CMD_ACCESS_LOG:
                break;
            case AclinkCmd.CMD_NEW_USER_CONN://第四步
                Log.i("zzzz000..","0000000");
                if(CMD_7_PriKey != null && realCmdData != null){
                    Log.i("zzzz1111..","1111111");
                    try {
                        String priKeyStr = RSAUtil.encodeBase64(CMD_7_PriKey);
                        String aeskey = RSAUtil.encodeBase64(realCmdData);
                        // The payload is RSA-decrypted with the private key stored by cmd_7, and
                        // its first 16 bytes become the AES session key the later decrypting cases
                        // use.
                        byte[] data = RSAUtil.decryptBCByPrivateKey(aeskey,priKeyStr);
                        CMD_7_AesKey = Arrays.copyOfRange(data,0,16);
                        int connErrorCode = 0;

                        readCallback.readCallback(CMD_NEW_USER_CONN,connErrorCode,null);
                    } catch (Exception e) {
                        ELog.i("readCmd...777...", e.toString());
                    }
                }
                break;
            case AclinkCmd.CMD_OPEN_DOOR:
                if(realCmdData.length > 0){
                    try{
                        // 解密后的数据
                        byte[] result = AESUtil.decrypt(realCmdData, CMD_7_AesKey);
                        // After decryption the first two bytes hold the open-door result code.
                        byte[] openErrorCodeByte = Arrays.copyOfRange(result, 0,  2);
                        short openErrorCode = DataUtil.byteToShort(openErrorCodeByte);
                        if(readCallback != null){
                            readCallback.readCallback(CMD_OPEN_DOOR,openErrorCode,null);
                        }
                    }catch (Exception err){
                        ELog.i(TAG,"OPENDOOR...readCmd...err.."+err.toString());
                    }
                }
                else{
                    ELog.i(TAG,"OPENDOOR...readCmd...length..err");
                }
                break;
            case AclinkCmd.CMD_REMOTE_OPEN://远程开门
                break;
            case AclinkCmd.CMD_WIFI_MGMR_SSID:
                if(realCmdData.length > 0){//动态长度
                    try{
                        // 解密后的数据
                        byte[] result = AESUtil.decrypt(realCmdData, CMD_7_AesKey);
                        Base64.encodeToString(result, Base64.DEFAULT);
                    }catch (Exception err){
                        ELog.i(TAG,"CMD_WIFI_MGMR_SSID...readCmd...err.."+err.toString());
                    }
                }
                else{
                    ELog.i(TAG,"CMD_WIFI_MGMR_SSID...readCmd...length..err");
                }
                break;
            case AclinkCmd.CMD_WIFI_CURR_SSID:
                break;
            case AclinkCmd.CMD_UPGRADE:
                if(realCmdData.length > 0){//动态长度
                    try{
                        // 解密后的数据
                        byte[] result = AESUtil.decrypt(realCmdData, CMD_7_AesKey);
                        Base64.encodeToString(result, Base64.DEFAULT);
                    }catch (Exception err){
                        ELog.i(TAG,"UPGRADE...readCmd...err.."+err.toString());
                    }
                }
                else{
                    ELog.i(TAG,"UPGRADE...readCmd...length..err");
                }
                break;
        }
    }

    /**
     * Reassembly state kept between parseMsg calls, so only one multi-frame message can be in
     * progress at a time.
     */
    private static int packageTotalNum;//数据分包总数
    private static byte[] wholeMsgData;//完整的数据
    private static byte[] nextMsgData;//新的子数据包byte[]
    private static int curMsgPosition;//当前的新的子数据包byte[]的位置

    /**
     * Returns true only when a complete message has been delivered to the callback; head and
     * middle frames return false. Frames must arrive in order starting at index 0; a continuation
     * before any head frame throws inside the try, is logged and returns false.
     */
    synchronized public static boolean parseMsg(byte[] message, ReceiveCallback msgCallback) {

        try {
            if (message != null && message.length > 0) {
                int b = message[0]&0xff; //包头，包序号
                //非数据包，是写入后返回的应答包，在这直接回调返回成功
                if (b == 0xff) {
                    byte[] content = Arrays.copyOfRange(message,1,message.length);
                    Log.e(TAG, " segmentNo = " + b + " content = " + DataUtil.byteArrayToString(content));
                    if (msgCallback != null){
                        msgCallback.onReceive(content);
                    }
                    return true;
                }else if (b == 0) { // 首包
                    //长度
                    int mLength = message[1]&0xff;
                    //总包数
                    packageTotalNum = (int) (Math.ceil ((mLength - MULTI_PACKAGE_HEAD_DATA_LENGTH) / (float) MULTI_PACKAGE_OTHER_DATA_LENGTH) + 1);
                    //完整的数据
                    wholeMsgData = new byte[mLength];


                    //长度截取       过滤掉序号和校验和，校验和最简单的加法校验  取出有效数据
                    byte[] content = Arrays.copyOfRange(message,2,message.length - 2);
                    //完整数据赋值
                    System.arraycopy(content,0,wholeMsgData,0,content.length);
                    //取校验和
                    short checkCode = (short) (((message[message.length - 2] & 0xff) << 8) + (message[message.length - 1] & 0xff));

                    //接受当前包位置置零
                    curMsgPosition = 0;
                    //累计
                    curMsgPosition = curMsgPosition + content.length;
                    Log.e(TAG, " segmentNo = " + b + " packageTotalNum = " + packageTotalNum + " checksum = " + checkCode + " content = " + DataUtil.byteArrayToString(content)+".curPosition..."+curMsgPosition);

                }
                else {
                    //新的一行数据置空再赋值
                    nextMsgData = null;
                    nextMsgData = Arrays.copyOfRange(message,1,message.length);

                    Log.i(TAG+".111.....",curMsgPosition+"..."+nextMsgData.length);
                    //拷贝当前包的数据到总数据
                    System.arraycopy(nextMsgData,0,wholeMsgData,curMsgPosition,nextMsgData.length);
                    //当前位置累加
                    curMsgPosition = curMsgPosition + nextMsgData.length;
                    // The frame whose index equals the expected count minus one completes the
                    // message; e.g. with two frames, index 1 brings the position to 34 and
                    // triggers delivery.
                    if(b == packageTotalNum - 1){
                        //总包数清零
                        packageTotalNum = 0;
                        curMsgPosition = 0;
                        nextMsgData = null;
                        //数据回调
                        if(msgCallback != null){
                            msgCallback.onReceive(wholeMsgData);
                        }
                        return true;
                    }else {
                        Log.e(TAG, " packageTotalNum = " + packageTotalNum + " content = " + DataUtil.byteArrayToString(nextMsgData));
                    }
                }
            }
            else{
                Log.e(TAG,"parseMsg(..)..接收的数据为null");
            }
        } catch (Exception err) {
            Log.e(TAG,"parseMsg..exception.."+err.toString());
        }
        return false;
    }

    /**
     * Receives either a single frame without its 0xff marker or a fully reassembled multi-frame
     * message.
     */
    interface ReceiveCallback {
        void onReceive(byte[] bytes);
    }

    /**
     * 加密过程中，要加密的数据必须为16的倍数，不够的位数在后面用随机字节补充
     *
     * @param dataByte 未添加内容的数据
     * @return
     */
    static byte[] addPaddingTo16Bytes(byte[] dataByte) {
        byte dataLength = (byte) dataByte.length;
        // 第一步：16字节一个单位，不够的要在数据后面使用随机数填充
        // 计算要补充的数据量
        byte lastNum = (byte) (dataLength % 16);
        // Returns the same array when its length is already a non-zero multiple of 16; an empty
        // array gets 16 random bytes, and 8 bytes get 8 more.
        if (lastNum == 0 && dataByte.length != 0) {
            return dataByte;
        }

        byte[] addByte = new byte[16 - lastNum];

        long hash = new Random().nextLong();
        // 按组内下标从随机数中取字节
        for (int i = 0; i < addByte.length; i++) {
            // Each padding byte is the byte at position i mod 4 of a random long, which is drawn
            // fresh except at positions that are multiples of 4; the padding carries no length
            // information.
            byte currentIndex = (byte) (i % 4);
            if (currentIndex != 0) {
                hash = new Random().nextLong();
            }
            long currentByte = (hash >> (currentIndex * 8));
            // 只取低8位
            addByte[i] = (byte) (currentByte & 0xff);
        }

        byte[] newByte = new byte[dataByte.length + addByte.length];

        // 第二步：拼接数据和补充字节
        // 优先拼接数据
        for (int i = 0; i < dataByte.length; i++) {
            newByte[i] = dataByte[i];
        }
        // 接着拼接补充字节
        for (int i = 0; i < addByte.length; i++) {
            newByte[dataByte.length + i] = addByte[i];
        }

        return newByte;
    }

}
