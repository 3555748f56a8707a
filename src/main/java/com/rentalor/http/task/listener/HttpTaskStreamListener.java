/*
 * Listener variant whose raw remote data arrives as an InputStream.
 */
package com.rentalor.http.task.listener;

import java.io.InputStream;

public abstract class HttpTaskStreamListener<T> extends HttpTaskListener<InputStream, T> {

}
