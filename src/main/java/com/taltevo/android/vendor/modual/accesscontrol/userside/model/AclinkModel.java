/*
 * Pairs a scanned Bluetooth device with its door authorization record and gives such pairs
 * identity and ranking: two models are equal when their devices share a MAC, and sorting puts
 * higher authorization types first, then stronger signals.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.model;

import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;

public class AclinkModel implements Comparable<AclinkModel> {

    private BleDevice bleDevice;
    private DoorAuthLiteDTO dto;

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public DoorAuthLiteDTO getDto() {
        return dto;
    }

    public void setDto(DoorAuthLiteDTO dto) {
        this.dto = dto;
    }


    @Override
    public boolean equals(Object o) {

        if(o instanceof AclinkModel){
            AclinkModel data = (AclinkModel)o;
            // If either side has no device, equality falls back to object identity, so two
            // device-less models are equal only when they are the same instance.
            if(bleDevice == null || data.getBleDevice() == null)
                return super.equals(o);
            return bleDevice.getMac().equals(data.getBleDevice().getMac());
        }

        return super.equals(o);
    }

    /**
     * Orders descending: a larger auth type sorts earlier, and on equal types a higher RSSI sorts
     * earlier, e.g. -50 against -70 returns -1. A model without a device sorts after one with a
     * device. Relies on both models having a dto; a null argument compares as equal.
     */
    @Override
    public int compareTo(AclinkModel aclinkModel) {

        if(aclinkModel == null)
            return 0;
        //先比较权限给到的蓝牙门禁
        if(dto.getAuthType() == aclinkModel.getDto().getAuthType()){
            //同样是蓝牙门禁，就再次比较蓝牙信号
            if(bleDevice != null && aclinkModel.getBleDevice() != null){
                if(bleDevice.getRssi() == aclinkModel.getBleDevice().getRssi()) {
                    return 0;
                }
                else if(bleDevice.getRssi() < aclinkModel.getBleDevice().getRssi())
                    return 1;
                else if(bleDevice.getRssi() > aclinkModel.getBleDevice().getRssi())
                    return -1;
            }else if(bleDevice == null && aclinkModel.getBleDevice() != null){
                return 1;
            }else if(bleDevice != null && aclinkModel.getBleDevice() == null){
                return -1;
            }
        }
        else{
            if(dto.getAuthType() < aclinkModel.getDto().getAuthType())
                return 1;
            else if(dto.getAuthType() > aclinkModel.getDto().getAuthType())
                return -1;
        }

        return 0;
    }
}
