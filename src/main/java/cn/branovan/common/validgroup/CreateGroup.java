package cn.branovan.common.validgroup;

/**
 * 新增校验组
 */
public interface CreateGroup {

}
