package cn.branovan.common.context;

/**
 * 描述: 上下文常量定义
 **/

public class CommonConstants {

    /** 用户名 */
    public static final String CONTEXT_KEY_USERNAME = "userName";

    /** 用户ID */
    public static final String CONTEXT_KEY_USERID = "userId";

    /** 企业No */
    public static final String CONTEXT_KEY_CORPNO = "corpNo";

    /** 用户账户 */
    public static final String CONTEXT_KEY_USERACC = "userAcc";

}
