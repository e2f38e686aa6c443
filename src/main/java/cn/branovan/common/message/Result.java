package cn.branovan.common.message;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 返回结果集
 */
@Getter
@Setter
@ToString
public class Result<T> {

    /**
     * 返回状态码
     */
    private Integer status = 200;
    /**
     * 返回的数据体
     */
    private T data;

}
