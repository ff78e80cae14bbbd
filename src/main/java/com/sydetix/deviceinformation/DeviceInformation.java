/*
 * Reports a name for the device's system-on-chip: on Android 12 (API S) and later it reads
 * Build.SOC_MODEL, otherwise it scans /proc/cpuinfo for the hardware line.
 */
package com.sydetix.deviceinformation;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInformation {

    public String getSocInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return Build.SOC_MODEL;
        } else {
            return getHardware();
        }
    }

    // Reads the "Hardware" entry from /proc/cpuinfo; returns null when it is absent or unreadable.
    public static String getHardware() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    // The first line containing Hardware wins; its text between the first and
                    // second colon is trimmed, so "Hardware : X" yields "X". The finally block
                    // still closes the reader on this early return.
                    return line.split(":")[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
