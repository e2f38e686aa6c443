/*
 * Checks JSONSerializer's field filters on a small bean, first with an explicit include list and
 * then with an exclude list read from a JSONFilter annotation. The expected output lists keys
 * alphabetically and formats dates as yyyy-MM-dd HH:mm:ss.
 */
package cn.branovan.common.jsonfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import lombok.Data;

class JSONSerializerTest {

    @Data
    public static class Account {
        private String name = "Tom";
        private String password = "secret";
        private String note;
        private Date created = Date.from(LocalDateTime.of(2026, 1, 5, 9, 30).atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * This method only carries the annotation that the second test reads reflectively; its body is
     * never run.
     */
    @JSONFilter(type = Account.class, filter = "password")
    void withoutPassword() {
    }

    @Test
    void includesOnlyTheNamedFields() {
        JSONSerializer serializer = new JSONSerializer();
        serializer.filter(Account.class, "name,created", null);
        assertEquals("{\"created\":\"2026-01-05 09:30:00\",\"name\":\"Tom\"}", serializer.toJson(new Account()));
    }

    @Test
    void excludesTheFieldsOfAnAnnotation() throws Exception {
        JSONSerializer serializer = new JSONSerializer();
        serializer.filter(getClass().getDeclaredMethod("withoutPassword").getAnnotation(JSONFilter.class));
        // Excluding only password still writes the null note, as an empty string.
        assertEquals("{\"created\":\"2026-01-05 09:30:00\",\"name\":\"Tom\",\"note\":\"\"}", serializer.toJson(new Account()));
    }
}
