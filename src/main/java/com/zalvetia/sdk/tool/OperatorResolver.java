/*
 * Maps the SIM operator code from TelephonyManager to a carrier name by looking it up in three
 * fixed lists, and reports whether a SIM is ready. Both queries go through the application
 * context's telephony service.
 */
package com.zalvetia.sdk.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

/**
 * Which carrier the SIM belongs to, from its operator code (MCC + MNC).
 */
public class OperatorResolver {
    private static final OperatorResolver instance = new OperatorResolver();
    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");

    private OperatorResolver() {
    }

    public static OperatorResolver getInstance() {
        return instance;
    }

    /** "CMCC", "CUCC", "CTCC", or "Unknown_Operator" for any other or no SIM. */
    public String getOperatorType(Context context) {
        String simOperator = telephony(context).getSimOperator();
        // Matching is exact: "46001" gives CUCC, while an empty code matches no list.
        if (CMCC.contains(simOperator)) {
            return "CMCC";
        }
        if (CUCC.contains(simOperator)) {
            return "CUCC";
        }
        if (CTCC.contains(simOperator)) {
            return "CTCC";
        }
        return "Unknown_Operator";
    }

    /** 1 when a SIM is ready for use, 0 when there is none or it is not ready. */
    public int getSimState(Context context) {
        // Absent, locked and every other state map to 0; only SIM_STATE_READY gives 1.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    private static TelephonyManager telephony(Context context) {
        // The application context is used, whatever context the caller passes.
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
