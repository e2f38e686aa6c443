/*
 * Checks that placeholders between brace delimiters are found once each and replaced from a map.
 * Keys absent from the map are left untouched.
 */
package cn.branovan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaceholderUtilsTest {

    @Test
    void findsAndReplacesKeys() {
        String text = "Dear {name}, you owe {amount}. Thanks, {name}";
        // The repeated {name} shows up only once, ahead of amount, so lookup drops duplicates and
        // keeps first-seen order.
        assertEquals(Arrays.asList("name", "amount"), new ArrayList<>(PlaceholderUtils.findPlaceholder('{', '}', text)));

        Map<String, Object> params = new HashMap<>();
        params.put("name", "Tom");
        // A non-string value such as the Integer 5 appears in the output as the text "5".
        params.put("amount", 5);
        assertEquals("Dear Tom, you owe 5. Thanks, Tom", PlaceholderUtils.replacePlaceholder('{', '}', text, params));
        params.remove("amount");
        // After amount is removed, its placeholder stays in the text exactly as written.
        assertEquals("Dear Tom, you owe {amount}. Thanks, Tom", PlaceholderUtils.replacePlaceholder('{', '}', text, params));
    }
}
