/*
 * Copies an object by serializing it to an in-memory byte array and reading it straight back, so
 * the copy is a new object graph built from the serialized form.
 */
package com.zallenor.qed.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Bean helpers.
 */
public class BeanUtil {

	/**
	 * Deep copy through Java serialization; the object graph must be Serializable.
	 */
	public static Object deepClone(Object obj) {
		if (obj == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(obj);
			// Closing flushes the object stream so the byte array holds the whole graph before it
			// is read.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return in.readObject();
		} catch (Exception e) {
			throw new IllegalStateException("deepClone failed for " + obj.getClass().getName(), e);
		}
	}
}
