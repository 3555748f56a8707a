/*
 * Listener variant whose raw remote data arrives as a byte array.
 */
package com.rentalor.http.task.listener;

public abstract class HttpTaskByteListener<T> extends HttpTaskListener<byte[], T> {
}
