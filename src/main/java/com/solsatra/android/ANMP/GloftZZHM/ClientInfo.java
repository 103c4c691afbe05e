/*
 * Bundles identifying values for a client: device serial, game id, a fixed client id string, a
 * trimmed server config string and a protocol number parsed from a constant.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public final class ClientInfo {
    String clientId;
    String deviceId;

    public ClientInfo(String gameCode) {
        this.gameCode = gameCode;
        this.deviceId = DeviceInfo.getDeviceSerial();
        this.platformCode = DeviceInfo.getGameId();
        this.clientId = "Java-GLOTv3";
        this.osVersion = DeviceInfo.getServerConfig();
        // Keeps everything after the first seven characters. A string shorter than seven
        // characters throws StringIndexOutOfBoundsException.
        this.osVersion = this.osVersion.substring(7);
        this.protocolVersion = Integer.valueOf("327");
    }

    String gameCode;
    int platformCode;
    int protocolVersion;
    String osVersion;
}
