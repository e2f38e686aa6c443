/*
 * Fixed set of controller errors, each pairing an HTTP status, a message id and the ERROR level.
 * The AppHttpMessage.QuirkEnum getters expose them, so an AppException can take its status
 * straight from the constant.
 */
package cn.branovan.common.exception;

import cn.branovan.common.message.AppHttpMessage;
import cn.branovan.common.message.AppMessageLevel;

import org.springframework.http.HttpStatus;

/**
 * Controller的异常类型
 */
public enum ControllerErrors implements AppHttpMessage.QuirkEnum {
	
    /**
     * Ids are built from HttpStatus's string form, so they follow whatever that form is. The two
     * BAD_REQUEST entries differ only by their -0 and -1 suffix.
     */
    UNEXPECTED(HttpStatus.INTERNAL_SERVER_ERROR, "HTTP" + HttpStatus.INTERNAL_SERVER_ERROR, AppMessageLevel.ERROR), 
    BAD_REQUEST(HttpStatus.BAD_REQUEST, "HTTP" + HttpStatus.BAD_REQUEST + "-0", AppMessageLevel.ERROR), 
    VALIDATION_ERROR(HttpStatus.BAD_REQUEST, "HTTP" + HttpStatus.BAD_REQUEST + "-1", AppMessageLevel.ERROR) 
    ;
	
	private HttpStatus status;
    private String messageId;
    private AppMessageLevel messageLevel;
    
    private ControllerErrors(HttpStatus status, String messageId, AppMessageLevel messageLevel) {
        this.status = status;
        this.messageId = messageId;
        this.messageLevel = messageLevel;
    }

	@Override
	public HttpStatus getStatus() {
		return status;
	}

	@Override
	public String getMessageId() {
		return messageId;
	}

	@Override
	public AppMessageLevel getMessageLevel() {
		return messageLevel;
	}
    

   
}
