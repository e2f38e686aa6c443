package cn.branovan.common.validgroup;

/**
 * 修改校验组
 */
public interface UpdateGroup {

}
