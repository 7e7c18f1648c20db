/*
 * Picks the BasicIotDevice subtype for a product id and seeds its command object with did and
 * pd_id. The constructor does all the work through init, so getBasicIotDevice never returns null.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public class IotDeviceFactory {

    private String mDid;
    private int mPd_id;
    private BasicIotDevice mBasicIotDevice;

    public IotDeviceFactory(String did, int pd_id) {
        this.mDid = did;
        this.mPd_id = pd_id;
        init();
    }

    private void init() {
        switch (mPd_id) {
            case BasicIotDevice.XiaomiTV:
            case BasicIotDevice.XiaomiTVBox:
                mBasicIotDevice = new XiaomiTV();
                break;
            case BasicIotDevice.XiaomiStressIHRiceCooker:
                mBasicIotDevice = new XiaomiRiceCooker();
                break;
            case BasicIotDevice.XiaomiLamp:
                mBasicIotDevice = new XiaomiLamp();
                break;
            case BasicIotDevice.XiaomiPlugin:
                mBasicIotDevice = new XiaomiPlugin();
                break;
            case BasicIotDevice.XiaomiAirpurifierII:
                mBasicIotDevice = new XiaomiAirpurifier();
                break;
            case BasicIotDevice.XiaomiScene:
                mBasicIotDevice = new XiaomiScene();
                break;
            // Unknown ids still get a plain BasicIotDevice, so callers receive a usable command
            // object, though casting it to a subtype would fail.
            default:
                mBasicIotDevice = new BasicIotDevice();
                break;
        }
        // Runs after the switch, so every branch, default included, carries both keys. For
        // example, pd_id 150 yields a XiaomiLamp whose command starts with did and pd_id 150.
        mBasicIotDevice.setDid(mDid);
        mBasicIotDevice.setPd_id(mPd_id);
    }

    public BasicIotDevice getBasicIotDevice() {
        return mBasicIotDevice;
    }

}
