/*
 * Holds findPage paging input (1-based page and page size, defaulting to 1 and 10) and output
 * (total count and rows). build sets the rows and returns this for chaining.
 */
package cn.branovan.common.mongo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * findPage 的分页参数与结果
 */
@Getter
@Setter
public class MongoPage<T> {

    /** 当前页，从1开始 */
    private int currentPage = 1;

    /** 每页条数 */
    private int numberOfElements = 10;

    /** 总条数 */
    private int totalElements;

    /** 当前页的数据 */
    private List<T> rows;

    public MongoPage<T> build(List<T> rows) {
        this.rows = rows;
        return this;
    }
}
