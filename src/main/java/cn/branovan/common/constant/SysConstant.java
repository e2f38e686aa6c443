/*
 * Holds the signal-setting status codes as two-digit strings.
 */
package cn.branovan.common.constant;

public class SysConstant {

    /**
     * Non-static inner class whose constants are still reached as
     * SysConstant.SignalSetting.normalStatus and so on.
     */
    public class SignalSetting {
        public static final String normalStatus = "01";

        public static final String debugStatus = "02";

        public static final String repairStatus = "03";

        public static final String electrifyStatus = "04";

        public static final String downtimeStatus = "05";
    }
}
