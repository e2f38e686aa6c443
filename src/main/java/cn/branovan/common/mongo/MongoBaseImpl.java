/*
 * Implements the data-access operations on top of an injected MongoTemplate, mostly as one-line
 * delegations. Every typed call gets the entity class from getEntityClass, which asks
 * ReflectionUtils for it based on the runtime class. So these operations depend on that lookup
 * working for the concrete class in use. Single-document insert and save turn a duplicate key into
 * a null return, and update is the same as save. findPage builds on count and find, and buildQuery
 * produces equality queries for find and the others.
 */
package cn.branovan.common.mongo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Component;

@Component
public class MongoBaseImpl<T extends Object> implements MongoBase<T> {

    /**
     * Protected, so subclasses can make their own template calls beside the inherited ones.
     */
    @Resource
    protected MongoTemplate mongoTemplate;

    @Override
    public T insert(T o) {
        try {
            mongoTemplate.insert(o);
            return o;
        } catch (DuplicateKeyException e) {
            return null;
        }
    }

    @Override
    public T insert(T o, String collName) {
        try {
            mongoTemplate.insert(o, collName);
            return o;
        } catch (DuplicateKeyException e) {
            return null;
        }
    }

    @Override
    public void insertAll(List<T> o) {
        // Unlike the single-document inserts, no DuplicateKeyException is caught here, so a
        // duplicate reaches the caller.
        mongoTemplate.insertAll(o);
    }

    @Override
    public T insertOrUpdate(T o) {
        try {
            // save inserts when no stored document has the same id and replaces the stored
            // document when one does.
            mongoTemplate.save(o);
            return o;
        } catch (DuplicateKeyException e) {
            return null;
        }
    }

    @Override
    public T insertOrUpdate(T o, String collName) {
        try {
            mongoTemplate.save(o, collName);
            return o;
        } catch (DuplicateKeyException e) {
            return null;
        }
    }

    @Override
    public T update(T o) {
        // Shares insertOrUpdate's behaviour, including null on a duplicate key and inserting a
        // document that was not stored yet.
        return insertOrUpdate(o);
    }

    @Override
    public T update(T o, String collName) {
        return insertOrUpdate(o, collName);
    }

    @Override
    public void updateAll(Query query, Update update) {
        mongoTemplate.updateMulti(query, update, getEntityClass());
    }

    @Override
    public T findById(String id) {
        return mongoTemplate.findById(id, getEntityClass());
    }

    @Override
    public T findById(String id, String collName) {
        return mongoTemplate.findById(id, getEntityClass(), collName);
    }

    @Override
    public List<T> find(Query query) {
        return mongoTemplate.find(query, getEntityClass());
    }

    @Override
    public List<T> find(Query query, String collName) {
        return mongoTemplate.find(query, getEntityClass(), collName);
    }

    @Override
    public List<T> findAll() {
        return mongoTemplate.findAll(getEntityClass());
    }

    @Override
    public List<T> findAll(String collName) {
        return mongoTemplate.findAll(getEntityClass(), collName);
    }

    @Override
    public T findFirst(Query query) {
        return mongoTemplate.findOne(query, getEntityClass());
    }

    @Override
    public T findFirst(Query query, String collName) {
        return mongoTemplate.findOne(query, getEntityClass(), collName);
    }

    @Override
    public MongoPage<T> findPage(MongoPage<T> pageable, Query query) {
        // A null query becomes one that matches every document with an _id, which is the whole
        // collection.
        if (query == null) {
            query = new Query(Criteria.where("_id").exists(true));
        }
        // Counting happens before skip and limit are set, so the total covers all matching
        // documents rather than one page.
        long count = count(query);
        pageable.setTotalElements((int) count);

        int currentPage = pageable.getCurrentPage();
        int pageSize = pageable.getNumberOfElements();
        // Pages are 1-based: page 3 with size 10 skips 20 documents and returns at most 10. The
        // caller's Query object is changed in place.
        query.skip((currentPage - 1) * pageSize).limit(pageSize);

        List<T> rows = find(query);
        // build receives only the rows of the requested page, since the total was already stored
        // above.
        pageable.build(rows);
        return pageable;
    }

    @Override
    public MongoPage<T> findPage(MongoPage<T> pageable, Query query, String collName) {
        if (query == null) {
            query = new Query(Criteria.where("_id").exists(true));
        }
        // Same steps as the overload above, with count and find aimed at collName.
        long count = count(query, collName);
        pageable.setTotalElements((int) count);
        int currentPage = pageable.getCurrentPage();
        int pageSize = pageable.getNumberOfElements();
        query.skip((currentPage - 1) * pageSize).limit(pageSize);

        List<T> rows = find(query, collName);
        pageable.build(rows);
        return pageable;
    }

    @Override
    public long count(Query query) {
        return mongoTemplate.count(query, getEntityClass());
    }

    @Override
    public long count(Query query, String collName) {
        return mongoTemplate.count(query, getEntityClass(), collName);
    }

    @Override
    public void removeById(String id) {
        mongoTemplate.remove(new Query(Criteria.where("_id").is(id)), getEntityClass());
    }

    @Override
    public void removeById(String id, String collName) {
        mongoTemplate.remove(new Query(Criteria.where("_id").is(id)), getEntityClass(), collName);
    }

    @Override
    public void remove(Query query) {
        mongoTemplate.remove(query, getEntityClass());
    }

    @Override
    public void remove(Query query, String collName) {
        mongoTemplate.remove(query, getEntityClass(), collName);
    }

    private Class<T> getEntityClass() {
        // Evaluated on every call rather than cached, and every typed operation goes through it.
        return ReflectionUtils.getSuperClassGenericType(getClass());
    }

    @Override
    public Query buildQuery(Map<String, Object> params) {
        // No criteria gives an empty Query, which matches every document.
        if (params == null || params.size() == 0) {
            return new Query();
        }

        int i = 0;
        Criteria criteria = null;
        // Each entry adds an equality test. The first starts the Criteria and later ones chain
        // with and, so {status: 1, type: "A"} gives status == 1 and type == "A". Entry order
        // follows the map's iteration order.
        for (String key : params.keySet()) {
            if (i == 0) {
                criteria = Criteria.where(key).is(params.get(key));
            } else {
                criteria = criteria.and(key).is(params.get(key));
            }
            i++;
        }
        return new Query(criteria);
    }
}
