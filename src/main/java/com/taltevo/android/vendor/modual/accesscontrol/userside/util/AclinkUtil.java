package com.taltevo.android.vendor.modual.accesscontrol.userside.util;

import android.util.Log;

import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.DataUtil;
import com.taltevo.ble.data.BleDevice;

public class AclinkUtil {

  public static boolean isAclink(BleDevice device) {
    if (device == null || device.getScanRecord() == null || device.getScanRecord().length == 0) {
      return false;
    }

    if (device.getScanRecord().length >= 25
        && (device.getScanRecord()[5] & 0xff) == 0xac && (device.getScanRecord()[6] & 0xff) == 0xac) {
      byte[] b = new byte[4];
      System.arraycopy(device.getScanRecord(),21,b,0,4);
      //设置是新版本的蓝牙
      device.setVersion((b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff));
      device.setName(deviceName(device.getScanRecord()));
      device.setNew(true);
      Log.i("xxxscanrr...",device.getMac() + "...." + device.getName());

      return true;
    } else {
      String s = DataUtil.reverseByteArrayToString(device.getScanRecord());
      String uuid = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-","");
      if (s != null && s.contains(uuid)) {
        byte[] tmp = DataUtil.parseVersion(device.getScanRecord());
        device.setVersion((tmp[0] & 0xff) + "." + (tmp[1] & 0xff) + "." + (tmp[2] & 0xff) + "." + (tmp[3] & 0xff));
        device.setNew(false);
        return true;
      }
    }
    return false;
  }

  public static String deviceName(byte[] datas) {
    if (datas == null || datas.length == 0) {
      return null;
    }
    byte[] tmp = new byte[26];
    if (datas.length < 35 + tmp.length) {
      return null;
    }
    System.arraycopy(datas,35,tmp,0,tmp.length);
    String s = new String(tmp);

    if (s.contains("\0")) {
      s = s.replaceAll("[\\u0000]","");
    }

    return s;
  }
}
