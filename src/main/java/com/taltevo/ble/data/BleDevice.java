/*
 * A scanned peripheral that can be passed between components as a Parcelable. The scan constructor
 * fills the device, MAC, name, signal and record. version and isNew stay null and false until
 * their setters run. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.taltevo.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned peripheral: its Bluetooth device, MAC, name, signal, the raw advertising and scan
 * response bytes, and what the door code learns from them (version, new generation).
 */
public class BleDevice implements Parcelable {
    private BluetoothDevice device;
    private String mac;
    private String name;
    private int rssi;
    private byte[] scanRecord;
    private String version;
    private boolean isNew;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        // device must not be null, because the MAC is read from it right away.
        this.mac = device.getAddress();
        try {
            this.name = device.getName();
        } catch (SecurityException e) {
            this.name = null; // BLUETOOTH_CONNECT not granted
        }
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    protected BleDevice(Parcel in) {
        // Read back in the same order writeToParcel wrote the fields: device, mac, name, rssi,
        // scanRecord, version, isNew.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mac = in.readString();
        name = in.readString();
        rssi = in.readInt();
        // A null record written with writeByteArray comes back as null, not as an empty array.
        scanRecord = in.createByteArray();
        version = in.readString();
        // The boolean travels as one byte, 1 or 0; any nonzero byte reads as true.
        isNew = in.readByte() != 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor to match shifts every later
        // field and misreads them.
        dest.writeParcelable(device, flags);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeString(version);
        dest.writeByte((byte) (isNew ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this device's record.
     */
    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
