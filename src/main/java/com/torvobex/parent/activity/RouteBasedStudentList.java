/*
 * Subclass of RequestManager whose constructor takes a context, a request object, a
 * ListViewFragment callback and customer, key and admission values, and has an empty body.
 */
package com.torvobex.parent.activity;

import android.content.Context;

import com.torvobex.parent.utils.RequestManager;
import com.torvobex.parent.utils.RequestObject;

public class RouteBasedStudentList extends RequestManager {

	public RouteBasedStudentList(Context context,
			RequestObject requestObject,
			ListViewFragment callback, String customerId, String apiKey,
			String admissionNumber) {
	}

}
