/*
 * Checks how AppException builds its message, HTTP status and body resource key from a message
 * constant. It also checks how MessageResponseList turns an exception and a web request into a
 * response entry, and how a translated Excel message serialises to JSON with Jackson.
 */
package cn.branovan.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

import com.fasterxml.jackson.databind.ObjectMapper;

import cn.branovan.common.TestContexts;
import cn.branovan.common.message.AppHttpMessage;
import cn.branovan.common.message.AppMessage;
import cn.branovan.common.message.AppMessageLevel;
import cn.branovan.common.message.MasterExcelMessage;
import cn.branovan.common.message.MessageResponse;
import cn.branovan.common.translate.TranslateService;

class MessagesTest {

    @Test
    void exceptionsCarryMessageStatusAndCause() {
        AppException ex = new AppException(ControllerErrors.VALIDATION_ERROR, new IllegalStateException("boom"), "name");
        // The expected text combines the status, the bracketed argument and the cause's message in
        // one string.
        assertEquals("HTTP400 BAD_REQUEST-1[name] cause: boom", ex.getMessage());
        assertEquals(HttpStatus.BAD_REQUEST, ex.getStatus());
        // The body key is the enum's fully qualified class name, then the constant name, then
        // .body.
        assertEquals("cn.branovan.common.exception.ControllerErrors.VALIDATION_ERROR.body", ex.getMessageBody().getResourceKey());

        AppException plain = new AppException(AppMessage.error("E100"), HttpStatus.CONFLICT);
        // A plain AppMessage gives only its id as the message and id.body as the key.
        assertEquals("E100", plain.getMessage());
        assertEquals("E100.body", plain.getMessageBody().getResourceKey());
        // AppHttpMessage carries its own status, which the one-argument constructor takes over.
        assertEquals(HttpStatus.NOT_FOUND, new AppException(AppHttpMessage.error("E404", HttpStatus.NOT_FOUND)).getStatus());
    }

    @Test
    void responseListDescribesTheRequestAndTheException() {
        AppException ex = new AppException(ControllerErrors.BAD_REQUEST, "x");
        ServletWebRequest request = new ServletWebRequest(new MockHttpServletRequest("GET", "/api/users"));
        MessageResponse msg = new MessageResponseList(ex, HttpStatus.BAD_REQUEST, request).getMessageList().get(0);

        assertEquals("/api/users", msg.getPath());
        // The message id is the status reason phrase, not the error constant.
        assertEquals("Bad Request", msg.getMessageId());
        assertEquals(AppMessageLevel.ERROR, msg.getMessageLevel());
        assertEquals(ex.getMessage(), msg.getMessageBody());
        assertEquals(AppException.class.getName(), msg.getExceptionClass());
        // A second list built from the same exception and request gets a different instance id, so
        // each response has its own 32-character id.
        String otherId = new MessageResponseList(ex, HttpStatus.BAD_REQUEST, request).getMessageList().get(0).getMessageInstanceId();
        assertEquals(32, msg.getMessageInstanceId().length());
        assertNotEquals(otherId, msg.getMessageInstanceId());
    }

    @Test
    void translatedExcelMessageIsWrittenAsJson() throws Exception {
        TranslateService ts = TestContexts.withTranslation().getBean(TranslateService.class);
        // No arguments are passed, so the body keeps its {0} placeholder.
        String json = new ObjectMapper().writeValueAsString(MasterExcelMessage.NOT_DATE_VALUE.toTranslatedMessage(ts));
        assertTrue(json.contains("\"messageSubject\":\"Not a date\""), json);
        assertTrue(json.contains("\"messageBody\":\"{0} is not a date.\""), json);
        assertTrue(json.contains("\"messageId\":\"MSTEXCL005\""), json);
        // The status is written by its enum name.
        assertTrue(json.contains("\"status\":\"BAD_REQUEST\""), json);
    }
}
