/*
 * Checks that the custom ID generator gives each saved entity a distinct 32-character string key.
 * The test builds a Hibernate session factory over an in-memory H2 database for one entity and
 * saves two instances in one transaction. It then reads the second one back by its generated key.
 */
package cn.branovan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.junit.jupiter.api.Test;

class IdGeneratorTest {

    @Entity
    public static class Item {
        @Id
        @GeneratedValue(generator = "uid")
        @GenericGenerator(name = "uid", strategy = "cn.branovan.common.util.IdGenerator")
        private String id;

        private String name;
    }

    @Test
    void savedEntitiesGetDistinctIds() {
        // The create-drop setting creates the table when the factory is built and drops it when
        // the factory closes, so each run starts with an empty schema.
        SessionFactory factory = new MetadataSources(new StandardServiceRegistryBuilder()
                .applySetting("hibernate.connection.url", "jdbc:h2:mem:ids")
                .applySetting("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .applySetting("hibernate.hbm2ddl.auto", "create-drop")
                .build()).addAnnotatedClass(Item.class).buildMetadata().buildSessionFactory();
        try (Session session = factory.openSession()) {
            session.beginTransaction();
            // The save call returns the generated identifier before the commit, which is why the
            // cast to String matches the id field's type.
            String first = (String) session.save(new Item());
            String second = (String) session.save(new Item());
            session.getTransaction().commit();
            assertEquals(32, first.length());
            assertNotEquals(first, second);
            assertEquals(second, session.get(Item.class, second).id);
        } finally {
            // This runs after try-with-resources has closed the session, so the factory shuts down
            // last, even when an assertion fails.
            factory.close();
        }
    }
}
