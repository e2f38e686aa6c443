/*
 * Runs the generic Mongo DAO against an in-memory Mongo server on a free local port, through a
 * MongoTemplate on database test. UserDao supplies only User as the type argument. One test walks
 * it through insert, lookup, paging, counting, bulk update and removal on the same three users, so
 * later assertions depend on earlier steps.
 */
package cn.branovan.common.mongo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

class MongoBaseImplTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class User {
        @Id
        private String id;
        private String name;
        private int age;
    }

    static class UserDao extends MongoBaseImpl<User> {
    }

    private MongoServer server;
    private AnnotationConfigApplicationContext ctx;

    @BeforeEach
    void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is read back from getLocalAddress below.
        server.bind("127.0.0.1", 0);
        InetSocketAddress address = server.getLocalAddress();
        String uri = "mongodb://127.0.0.1:" + address.getPort();
        ctx = new AnnotationConfigApplicationContext();
        ctx.registerBean(MongoTemplate.class, () -> new MongoTemplate(MongoClients.create(uri), "test"));
        ctx.registerBean(UserDao.class);
        ctx.refresh();
    }

    @AfterEach
    void stop() {
        ctx.close();
        server.shutdownNow();
    }

    @Test
    void daoWorksOnItsEntity() {
        UserDao dao = ctx.getBean(UserDao.class);
        assertEquals("u1", dao.insert(new User("u1", "Tom", 20)).getId());
        // A duplicate id makes insert return null. insertAll throws DuplicateKeyException for the
        // same case, as the last assertion shows.
        assertNull(dao.insert(new User("u1", "Dup", 1)));
        dao.insertAll(Arrays.asList(new User("u2", "Ann", 30), new User("u3", "Tom", 40)));

        assertEquals("Ann", dao.findById("u2").getName());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "Tom");
        params.put("age", 40);
        // Both map entries must match, so only u3, aged 40, is found among the two documents with
        // this name.
        assertEquals("u3", dao.find(dao.buildQuery(params)).get(0).getId());

        MongoPage<User> page = new MongoPage<>();
        // A page size of 2 over 3 documents leaves two rows on the first page.
        page.setNumberOfElements(2);
        dao.findPage(page, null);
        assertEquals(3, page.getTotalElements());
        assertEquals(2, page.getRows().size());
        // Page numbers are one-based: page 2 skips (2 − 1) × 2 = 2 documents and starts at u3, the
        // third one inserted.
        page.setCurrentPage(2);
        dao.findPage(page, null);
        assertEquals("u3", page.getRows().get(0).getId());

        Query toms = new Query(Criteria.where("name").is("Tom"));
        assertEquals(2, dao.count(toms));
        // All matching documents are updated, not just the first one found.
        dao.updateAll(toms, Update.update("age", 50));
        assertEquals(2, dao.count(new Query(Criteria.where("age").is(50))));

        dao.removeById("u1");
        assertNull(dao.findById("u1"));
        assertEquals(2, dao.findAll().size());
        assertThrows(DuplicateKeyException.class, () -> dao.insertAll(Arrays.asList(new User("u2", "Dup", 1))));
    }
}
