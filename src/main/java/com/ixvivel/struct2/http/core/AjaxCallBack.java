package com.ixvivel.struct2.http.core;

import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;

/** Answer of a FinalHttp request, always delivered on the main thread. */
public abstract class AjaxCallBack<T> {

	public abstract void onSuccess(T t);

	/** @param which the request code the request was sent with */
	public abstract void onFailure(int which, HttpExceptionResult result);
}
