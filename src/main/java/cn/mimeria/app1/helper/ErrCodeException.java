/*
 * Unchecked exception carrying a CommonResponse, whose msg becomes the exception message and whose
 * code and body stay readable to callers.
 */
package cn.mimeria.app1.helper;

import cn.mimeria.app1.models.CommonResponse;

import java.util.Arrays;
import java.util.List;

public class ErrCodeException extends RuntimeException {

	
	static final long serialVersionUID = -1848914673093189416L;
	
	static List<Integer> logoutErrCode = Arrays.asList(-1 ,-2, -3);
	
	private CommonResponse response;

	/**
	 * A null response throws NullPointerException here, because msg is read before anything is
	 * stored.
	 */
	public ErrCodeException(CommonResponse<?> response) {
		super(response.msg);
		this.response = response;
	}
	
	public int getCode() {
		return response.code;
	}
	
	public CommonResponse getResponse() {
		return this.response;
	}

}
