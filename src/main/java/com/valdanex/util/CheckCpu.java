package com.valdanex.util;

import android.os.Build;

public class CheckCpu {

    //the device's preferred ABI is an x86 one
    public static boolean checkIfCPUx86() {
        String abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        return abi.startsWith("x86");
    }
}
