/*
 * Collects MessageResponse entries to send back to the client. One constructor turns an exception
 * and status into a single ERROR entry; the no-argument one starts empty so callers can add
 * entries themselves.
 */
package cn.branovan.common.exception;

import cn.branovan.common.message.AppMessageLevel;
import cn.branovan.common.message.MessageResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * 
 * 设计MessageResponse的集合，方便发回前端
 * 
 */
@Getter
@ToString
public class MessageResponseList {

	private List<MessageResponse> messageList = new ArrayList<MessageResponse>();

	public void add(MessageResponse msg) {
		this.messageList.add(msg);

	}
	
	public MessageResponseList(Exception ex, HttpStatus status, WebRequest request) {
		
		MessageResponse msg = new MessageResponse();
		// A servlet request gives its full request URI, and any other WebRequest falls back to the
		// context path. request and status must be non-null, since both are dereferenced.
		if(request instanceof ServletWebRequest) {
			msg.setPath(((ServletWebRequest)request).getRequest().getRequestURI());
		}else {
			msg.setPath(request.getContextPath());
		}
		
		// The id is the status reason phrase, so 400 gives "Bad Request".
		msg.setMessageId(status.getReasonPhrase());
		msg.setMessageSubject(null);
		msg.setMessageLevel(AppMessageLevel.ERROR);
		msg.setMessageBody(ex.getMessage());
		msg.setExceptionClass(ex.getClass().getName());
		
		this.messageList.add(msg);
	}
	
	public MessageResponseList() {
		super();
	}

}
