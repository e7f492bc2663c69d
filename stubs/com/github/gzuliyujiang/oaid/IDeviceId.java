// Stand-in for the OAID provider library (com.github.gzuliyujiang Android_CN_OAID): the per-device
// id source that DeviceID.with returns.
package com.github.gzuliyujiang.oaid;

public interface IDeviceId {

    /**
     * Whether this device has an advertising id source to read an OAID from.
     */
    boolean supportOAID();

    /**
     * Reads the OAID and answers on the main thread.
     */
    void doGet(IOAIDGetter getter);
}
