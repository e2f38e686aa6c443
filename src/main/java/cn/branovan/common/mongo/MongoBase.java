/*
 * Declares generic data-access operations over MongoDB documents of type T. Most operations come
 * in pairs: one uses the default collection and one takes an explicit collection name. Queries are
 * Spring Data Query objects, and findPage fills and returns the MongoPage it is given.
 */
package cn.branovan.common.mongo;

import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public interface MongoBase<T extends Object> {

    T insert(T o);

    T insert(T o, String collName);

    void insertAll(List<T> entityList);

    T insertOrUpdate(T o);

    T insertOrUpdate(T o, String collName);

    T update(T o);

    T update(T o, String collName);

    void updateAll(Query query, Update update);

    T findById(String id);

    T findById(String id, String collName);

    List<T> find(Query query);

    List<T> find(Query query, String collName);

    List<T> findAll();

    List<T> findAll(String collName);

    T findFirst(Query query);

    T findFirst(Query query, String collName);

    MongoPage<T> findPage(MongoPage<T> pageable, Query query);

    MongoPage<T> findPage(MongoPage<T> pageable, Query query, String collName);

    long count(Query query);

    long count(Query query, String collName);

    void removeById(String id);

    void removeById(String id, String collName);

    void remove(Query query);

    void remove(Query query, String collName);

    /**
     * Turns a map of field names and values into an equality query joined with and.
     */
    Query buildQuery(Map<String, Object> params);
}
