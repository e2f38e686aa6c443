/*
 * Runtime exception that carries an application message, an HTTP status, optional format arguments
 * and an optional cause. The AppHttpMessage constructors take the status from the message itself,
 * and the others take it as a parameter. Every constructor ends in one of the two that set the
 * fields. getMessage builds its text from these fields, not from a stored detail message.
 */
package cn.branovan.common.exception;

import cn.branovan.common.message.AppHttpMessage;
import cn.branovan.common.message.AppMessage;
import cn.branovan.common.translate.Translatable;

import java.util.Arrays;

import org.springframework.http.HttpStatus;

/**
 * 
 * 自定义异常，使用了自定义的HTTP错误码
 */
public class AppException extends RuntimeException {
	private final AppMessage error;
	private final HttpStatus status;
	private final Object[] args;

	public AppException(AppMessage error, HttpStatus status) {
		// The cast selects the varargs constructor and leaves args null. A bare null here would be
		// ambiguous with the Throwable constructor.
		this(error, status, (Object[]) null);

	};

	public AppException(AppMessage error, HttpStatus status, Object... args) {
		this.error = error;
		this.status = status;
		this.args = args;
	}

	public AppException(AppMessage error, HttpStatus status, Throwable cause) {
		this(error, status, cause, (Object[]) null);
	}

	public AppException(AppMessage error, HttpStatus status, Throwable cause, Object... args) {
		super(cause);
		this.error = error;
		this.status = status;
		this.args = args;
	}

	public AppException(AppHttpMessage error) {
		this(error, error.getStatus());
	}

	public AppException(AppHttpMessage error, Object... args) {
		this(error, error.getStatus(), args);
	}

	public AppException(AppHttpMessage error, Throwable cause) {
		this(error, error.getStatus(), cause);
	}

	public AppException(AppHttpMessage error, Throwable cause, Object... args) {
		this(error, error.getStatus(), cause, args);
	}
	
	
    @Override
    public String getMessage() {
        // For example, id "E1", args {"x", 2} and a cause with message "boom" give "E1[x, 2]
        // cause: boom". An empty args array still appends "[]".
        String message = error.getMessageId();
        if (args != null) {
            message += Arrays.toString(args);
        }
        if (getCause() != null && getCause().getMessage() != null) {
            message += " cause: " + getCause().getMessage();
        }
        return message;
    }

    public Translatable getMessageBody() {
        return error.getMessageBodyTemplate();
    }


	/**
	 * @return the error
	 */
	public AppMessage getError() {
		return error;
	}

	/**
	 * @return the status
	 */
	public HttpStatus getStatus() {
		return status;
	}

	/**
	 * @return the args
	 */
	public Object[] getArgs() {
		return args;
	}

	

}
