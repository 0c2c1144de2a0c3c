/*
 * Holds one server reply as fastjson fills it in BaseService.post. Parsing uses the no-argument
 * constructor and the setters, so the reply's keys must be "error", "resut" and "errorMessage".
 */
package com.privolix.qiuai.service;

import java.io.Serializable;

/**
 * One answer of the app's server: an error flag with its message, or the result
 * (JSON text, a number or "true"/"false").
 */
public class AusResultDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean error;
	private Object resut;
	private String errorMessage;

	public AusResultDo() {
	}

	/**
	 * BaseService builds its own failure results with this constructor, leaving resut null and
	 * giving a fixed message.
	 */
	public AusResultDo(boolean error, Object resut, String errorMessage) {
		this.error = error;
		this.resut = resut;
		this.errorMessage = errorMessage;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public Object getResut() {
		return resut;
	}

	public void setResut(Object resut) {
		this.resut = resut;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
