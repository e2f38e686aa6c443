package cn.branovan.common.validgroup;

/**
 * 详情查询校验组
 */
public interface RetrieveGroup {

}
