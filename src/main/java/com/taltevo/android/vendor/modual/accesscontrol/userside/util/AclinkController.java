/*
 * Drives Bluetooth LE access-control devices through the shared BleManager: it scans, checks
 * Bluetooth readiness, and sends command packets built by AclinkCmd for older devices or by
 * AclinkNewCmd for devices whose isNew() is true. Each public command method stores the pending
 * action, its argument and the client callback in instance fields. It then writes at once if the
 * device is connected, or connects through mBleGattcallback if not. After a connection, indicate
 * subscribes to the reply characteristic and replays the stored action; replies flow through
 * parseMsg into readData and out to the client callback. Because the pending state sits in single
 * fields, a new command call replaces any earlier one still in progress.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.ble.BleManager;
import com.taltevo.ble.callback.BleGattCallback;
import com.taltevo.ble.callback.BleIndicateCallback;
import com.taltevo.ble.callback.BleScanCallback;
import com.taltevo.ble.callback.BleWriteCallback;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;
import com.taltevo.ble.scan.BleScanRuleConfig;

import java.util.List;

public class AclinkController {
  private final String TAG = AclinkController.class.getSimpleName();
  private static AclinkController instance;
  /**
   * Write chunk size given to the manager's split-write setting in init; it is public, so it can
   * be read outside this class.
   */
  public final static int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
  /**
   * Scan timeout for initScanRule, operation timeout for setOperateTimeout, and the cap on
   * simultaneous connections given to setMaxConnectCount.
   */
  private final int DEFAULT_SCAN_TIME = 600;
  private final int DEFAULT_MAX_MULTIPLE_DEVICE = 5;
  private final int DEFAULT_OPERATE_TIME = 5000;

  /**
   * State of the one pending operation: the client callback, the action to replay once indications
   * are active, and its argument (MAC, server key, door data, name or Wi-Fi string). Each public
   * command method overwrites all three.
   */
  private AclinkControlCallback mAclinkControlCallback;
  private Action mAction;
  private String mCmdData;

  /**
   * Operation kinds recorded in mAction. Only Active, InitServerKey, OpenDoor, SetName and SetWifi
   * have a branch in indicate, so any other value causes no write after connecting.
   */
  public enum Action {
    Active,
    InitServerKey,
    OpenDoor,
    OpenDoorLong,
    OpenDoorWithTime,
    OpenDoorWithSpecialSiganl,
    OpenDoorWithLadderControl,
    UpgradeBt,
    UpgradeWifi,
    UpgradeWifiSys,
    Transform,
    UpgradeTime,
    UpgradeDevname,
    SetTime,
    SetName,
    SetAlid,
    SetRsa,
    SetWifi,
    SetServerUrl,
    OpenAp,
    CloseAp,
    SetSignal,
    GetMsg,
    GetLog,
    Special,
  }

  /**
   * Client-facing events. For a new-style device, aclinkControl carries the reply code as parsed.
   * For an older device it is 1 for each reported reply and 8 for a door-open result. Indicate and
   * write failures also arrive as onConnectFail.
   */
  public interface AclinkControlCallback {
    void aclinkControl(BleDevice bleDevice, byte key, int sucess, String des);

    void onConnectSuccess(BleDevice bleDevice, int status);

    void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status);

    void onConnectFail();

  }

  /**
   * Receives BLE support, adapter enabled and location permission as three separate flags.
   */
  public interface BluetoothStatusCallback {
    void isBleDone(boolean isSurpport,boolean isOpen,boolean isPermission);
  }

  private AclinkController() {
    init();
  }

  /**
   * Creates the singleton on the first call, which also runs init; later calls return the same
   * object, so the callback and pending-action fields are shared by every caller.
   */
  public static AclinkController instance() {
    if (instance == null) {
      instance = new AclinkController();
    }
    return instance;
  }

  /**
   * Queries support with the given context, adapter state and location permission, and reports all
   * three in one callback; a null callback makes this do nothing.
   */
  public void checkBluetoothStatus(Context context,BluetoothStatusCallback callback) {
    if (null != callback) {
      callback.isBleDone(BleManager.getInstance().isSupportBle(context),
          BleManager.getInstance().isBlueEnable(), PermissionUtils.hasPermissionForLocation(context));
    }
  }

  public interface ScanCallback {
    void scanStart();
    void scanResult(BleDevice bleDevice);
    void scanStop();
  }

  /**
   * Starts a scan under the rule set in init and forwards the start, each device seen while
   * scanning, and the stop. The final result list is not passed on, so devices reach the caller
   * only through scanResult.
   */
  public void scan(ScanCallback scanCallback) {
    BleManager.getInstance().scan(new BleScanCallback(){

      @Override
      public void onScanStarted(boolean success) {
        // scanStart is sent whatever the success flag says.
        if (null != scanCallback) {
          scanCallback.scanStart();
        }
      }

      @Override
      public void onLeScan(BleDevice bleDevice) {
        super.onLeScan(bleDevice);
      }

      @Override
      public void onScanning(BleDevice result) {
        if (null != scanCallback) {
          scanCallback.scanResult(result);
        }
      }

      @Override
      public void onScanFinished(List<BleDevice> scanResultList) {
        if (null != scanCallback) {
          scanCallback.scanStop();
        }
      }
    });
  }

  /**
   * Binds the manager to the application instance and applies the connection, timeout, split-write
   * and scan-timeout settings; it runs once, from the private constructor.
   */
  private void init() {
    BleManager.getInstance().init(TaltevoApp.getInstance());
    BleManager.getInstance()
        .enableLog(true)
        .setMaxConnectCount(DEFAULT_MAX_MULTIPLE_DEVICE)
        .setOperateTimeout(DEFAULT_OPERATE_TIME)
        .setSplitWriteNum(DEFAULT_WRITE_DATA_SPLIT_COUNT);

    BleScanRuleConfig ruleConfig = new BleScanRuleConfig.Builder()
        .setScanTimeOut(DEFAULT_SCAN_TIME)
        .build();

    BleManager.getInstance().initScanRule(ruleConfig);

  }

  /**
   * Activation sends the MAC-based AclinkNewCmd packet to new devices and a fixed AclinkCmd packet
   * to older ones, both as type 1. If the device is not connected, indicate makes the same choice
   * later from mAction and mCmdData.
   */
  public void active(final Context context,final BleDevice bleDevice,String mac,AclinkControlCallback callback) {
    mAction = Action.Active;
    mAclinkControlCallback = callback;
    mCmdData = mac;
    if (BleManager.getInstance().isConnected(bleDevice)) {
      if (bleDevice.isNew()) {
        writeData(bleDevice, AclinkNewCmd.cmd_Active(mCmdData),1);
      } else {
        writeData(bleDevice, AclinkCmd.cmd_Active(),1);
      }
    } else {
      BleManager.getInstance().connect(bleDevice, mBleGattcallback);
    }
  }

  /**
   * Server-key setup applies only to older devices; on a connected new device nothing is written
   * and no callback fires.
   */
  public void initServerKey(final Context context,final BleDevice bleDevice,final String serverKey,AclinkControlCallback callback) {
    mAction = Action.InitServerKey;
    mCmdData = serverKey;
    mAclinkControlCallback = callback;
    if (BleManager.getInstance().isConnected(bleDevice)) {
      if (!bleDevice.isNew()) {
        writeData(bleDevice, AclinkCmd.setServerKeyCmd(serverKey),2);
      }
    } else {
      BleManager.getInstance().connect(bleDevice, mBleGattcallback);
    }
  }

  /**
   * Door opening on older devices takes two steps. cmd_7 is sent first, and when its code-7 reply
   * arrives, readData sends cmd_8 built with CMD_7_AesKey. If that key is already set on this
   * connection, cmd_8 is sent at once.
   */
  public void openDoor(final Context context,final BleDevice bleDevice,final String data,AclinkControlCallback callback) {
    mAction = Action.OpenDoor;
    mCmdData = data;
    mAclinkControlCallback = callback;
    if (BleManager.getInstance().isConnected(bleDevice)) {
      if (bleDevice.isNew()) {
        writeData(bleDevice, AclinkNewCmd.cmd_opendoor(),2);
      } else if (AclinkCmd.CMD_7_AesKey == null) {
        writeData(bleDevice, AclinkCmd.cmd_7(),7);
      } else {
        writeData(bleDevice, AclinkCmd.cmd_8(mCmdData, AclinkCmd.CMD_7_AesKey),8);
      }
    } else {
      BleManager.getInstance().connect(bleDevice, mBleGattcallback);
    }
  }

  /**
   * Sent only to new devices, as type 8; a connected older device gets no write.
   */
  public void setName(final Context context,final BleDevice bleDevice,final String name,AclinkControlCallback callback) {
    mAction = Action.SetName;
    mCmdData = name;
    mAclinkControlCallback = callback;
    if (BleManager.getInstance().isConnected(bleDevice)) {
      if (bleDevice.isNew()) {
        writeData(bleDevice, AclinkNewCmd.cmd_SetName(name),8);
      }
    } else {
      BleManager.getInstance().connect(bleDevice, mBleGattcallback);
    }
  }

  /**
   * Sent only to new devices, as type 12; a connected older device gets no write.
   */
  public void setWifi(final Context context,final BleDevice bleDevice,final String wifiMsg,AclinkControlCallback callback) {
    mAction = Action.SetWifi;
    mAclinkControlCallback = callback;
    mCmdData = wifiMsg;
    if (BleManager.getInstance().isConnected(bleDevice)) {
      if (bleDevice.isNew()) {
        writeData(bleDevice, AclinkNewCmd.cmd_SetWifiAndPwd(wifiMsg),12);
      }
    } else {
      BleManager.getInstance().connect(bleDevice, mBleGattcallback);
    }
  }

  /**
   * Subscribes to the reply characteristic of the service chosen by isNew(). Once the subscription
   * succeeds, the action saved in mAction is replayed with the same packets the public methods
   * send to a connected device, so a command issued while disconnected is sent only at this point.
   */
  private void indicate(final BleDevice bleDevice) {
    String serviceUUID = "8D96A006-0001-64C2-0001-9ACC4838521C";
    String characteristicUUID = "8D96B002-0001-64C2-0001-9ACC4838521C";
    if (bleDevice.isNew()) {
      serviceUUID = "0000ACAC-0000-1000-8000-00805f9b34fb";
      characteristicUUID = "0000ac02-0000-1000-8000-00805f9b34fb";
      Log.i("xxxsdddsa00...","newnewnew..........");
    } else {
      Log.i("xxxsdddsa00...","oldoldoldold.........");
    }

    BleManager.getInstance().indicate(bleDevice, serviceUUID,
        characteristicUUID, new BleIndicateCallback() {
          @Override
          public void onIndicateSuccess() {
            Log.i("Aclink..","......onServicesDiscovered...onIndicateSuccess.");
            switch (mAction) {
              case Active:
                if (bleDevice.isNew()) {
                  writeData(bleDevice, AclinkNewCmd.cmd_Active(mCmdData),1);
                  Log.i("xxxxdddinde..", "xxxxxxxxxddd");
                } else {
                  writeData(bleDevice, AclinkCmd.cmd_Active(),1);
                  Log.i("xxxxdddinde.11.", "xxxxxxxxxddd");
                }
                break;
              case InitServerKey:
                if (!bleDevice.isNew()) {
                  writeData(bleDevice, AclinkCmd.setServerKeyCmd(mCmdData),2);
                }
                break;
              // After a fresh connection, an older device always starts with cmd_7, because
              // disconnecting clears the stored key.
              case OpenDoor:
                if (bleDevice.isNew()) {
                  writeData(bleDevice, AclinkNewCmd.cmd_opendoor(),2);
                } else {
                  writeData(bleDevice, AclinkCmd.cmd_7(),7);
                }
                break;
              case SetName:
                if (bleDevice.isNew()) {
                  writeData(bleDevice, AclinkNewCmd.cmd_SetName(mCmdData),8);
                }
                break;
              case SetWifi:
                if (bleDevice.isNew()) {
                  writeData(bleDevice, AclinkNewCmd.cmd_SetWifiAndPwd(mCmdData),12);
                }
                break;
            }
          }

          @Override
          public void onIndicateFailure(BleException exception) {
            Log.i("xxxx0000","......onServicesDiscovered...onIndicateFailure." + exception);
            // A failed subscription is reported to the client as a connection failure.
            if (null != mAclinkControlCallback) {
              mAclinkControlCallback.onConnectFail();
            }
          }

          @Override
          public void onCharacteristicChanged(byte[] data) {
            Log.i("xxxx0000","......onServicesDiscovered...onCharacteristicChanged...." + (data == null ? 0 : data.length) + "...");
            PrintUtil.printArray("xxxx0000.rrr.",data);
            // Each notification goes to the parser for the device's generation, and only non-empty
            // messages it delivers reach readData.
            if (bleDevice.isNew()) {
              AclinkNewCmd.parseMsg(data, new AclinkNewCmd.ReceiveCallback() {
                @Override
                public void onReceive(byte[] data) {
                  Log.i("xxxx0000","......parseMsg...onCharacteristicChanged...." + (data == null ? 0 : data.length) + "...");
                  if (data != null && data.length > 0) {
                    readData(bleDevice,data);
                  }
                }
              });
            } else {
              AclinkCmd.parseMsg(data, new AclinkCmd.ReceiveCallback() {
                @Override
                public void onReceive(byte[] data) {
                  Log.i("xxxx0000","......parseMsg...onCharacteristicChanged...." + (data == null ? 0 : data.length) + "...");
                  if (data != null && data.length > 0) {
                    readData(bleDevice,data);
                  }
                }
              });
            }
          }
        });
  }

  /**
   * Shared write callback for every writeData call. Each successful segment is logged with its
   * index, and a write failure is reported to the client as onConnectFail.
   */
  public BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
      PrintUtil.printArray("write.seg.." + current, justWrite);
    }

    @Override
    public void onWriteFailure(BleException exception) {
      if (null != mAclinkControlCallback) {
        mAclinkControlCallback.onConnectFail();
      }
    }
  };

  /**
   * Writes the rows of data to the command characteristic of the device's service; type is
   * attached to the shared write callback through setType just before the write.
   */
  private void writeData(BleDevice bleDevice,byte[][] data,int type) {
    String serviceUUID = "8D96A006-0001-64C2-0001-9ACC4838521C";
    String characteristicUUID = "8D96B001-0001-64C2-0001-9ACC4838521C";
    if (bleDevice.isNew()) {
      serviceUUID = "0000ACAC-0000-1000-8000-00805f9b34fb";
      characteristicUUID = "0000ac01-0000-1000-8000-00805f9b34fb";
    }

    BleManager.getInstance().writeEntity(bleDevice, serviceUUID,
        characteristicUUID, data,
        mBleWriteCallback.setType(type));
  }

  /**
   * On success, indicate is started for each discovered service matching either service UUID, and
   * the client is told of the connection afterwards. On disconnect, the three static CMD_7 key
   * fields are cleared.
   */
  BleGattCallback mBleGattcallback = new BleGattCallback() {
    @Override
    public void onStartConnect() {
      Log.i("xxxx0000","......onStartConnect....");
    }

    @Override
    public void onConnectFail(BleException exception) {
      Log.i("xxxx0000","......onConnectFail...." + exception.toString());
      if (null != mAclinkControlCallback) {
        mAclinkControlCallback.onConnectFail();
      }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int i) {
      Log.i("xxxx0000","......onConnectSuccess...." + bleDevice.getName() + "..." + bleDevice.getMac() + "..." + i);
      // If no service matches, indicate is never called and the stored action is not sent, yet
      // onConnectSuccess still reaches the client. A device exposing both services is subscribed
      // twice.
      for (BluetoothGattService gattService : gatt.getServices()) {
        Log.i("xxxx0000","......onConnectSuccess00...." + gattService.getUuid().toString() + "..." +
            gattService.getUuid().toString().equalsIgnoreCase("0000ACAC-0000-1000-8000-00805f9b34fb")+"..."+
            gattService.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C"));
        if (gattService.getUuid().toString().equalsIgnoreCase("0000ACAC-0000-1000-8000-00805f9b34fb") ||
            gattService.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
          indicate(bleDevice);
        }
      }
      if (null != mAclinkControlCallback) {
        mAclinkControlCallback.onConnectSuccess(bleDevice,i);
      }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
      Log.i("xxxx0000","......onDisConnected...." + device.getName() + "..." + device.getMac() + "..." + status);
      // Clearing these makes the next openDoor on an older device start again from cmd_7 instead
      // of reusing a key from the previous connection.
      AclinkCmd.CMD_7_PubKey = null;
      AclinkCmd.CMD_7_PriKey = null;
      AclinkCmd.CMD_7_AesKey = null;
      if (null != mAclinkControlCallback) {
        mAclinkControlCallback.onDisConnected(isActiveDisConnected, device, status);
      }
    }
  };

  /**
   * Decodes one received message with the parser for the device's generation and turns the result
   * into client events.
   */
  public void readData(final BleDevice bleDevice,byte[] data) {
    if (bleDevice.isNew()) {
      AclinkNewCmd.readCmd(data, new ReadCallback() {
        @Override
        public void readCallback(int byh, int sucess, String des) {
          if (null != mAclinkControlCallback) {
            mAclinkControlCallback.aclinkControl(bleDevice,(byte) byh,sucess,des);
          }
        }
      });
    } else {
      AclinkCmd.readCmd(data, new ReadCallback() {
        @Override
        public void readCallback(int byh, int sucess, String des) {
          // For older devices, every reply except CMD_NEW_USER_CONN is reported with key 1. A
          // reply with code 8, for example, gives two calls: key 1 with its description, then key
          // 8 with a null description.
          if (null != mAclinkControlCallback && byh != AclinkCmd.CMD_NEW_USER_CONN) {
            mAclinkControlCallback.aclinkControl(bleDevice,(byte) 1,sucess,des);
          }
          switch (byh) {
            // A code-7 reply while the pending action is OpenDoor sends cmd_8 with the key now in
            // CMD_7_AesKey, which is the second step of door opening; under any other action, code
            // 7 causes no write.
            case 7:
              switch (mAction) {
                case OpenDoor:
                  writeData(bleDevice,AclinkCmd.cmd_8(mCmdData, AclinkCmd.CMD_7_AesKey),8);
                  break;
              }
              break;
            case 8:
              if (null != mAclinkControlCallback) {
                mAclinkControlCallback.aclinkControl(bleDevice,(byte) 8,sucess,null);
              }
              break;
            default:
              break;
          }
        }
      });
    }
  }

  /**
   * Result of parsing one message: byh is the reply's command code, which readData compares with 7
   * and 8, together with a success value and a description.
   */
  public interface ReadCallback {
    void readCallback(int byh,int sucess,String des);
  }
}
