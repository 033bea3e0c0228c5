package com.zallenor.utils.jms;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends messages to one queue in a transacted session.
 */
public class JMSQueueSender {

	private final Connection connection;
	private final Session session;
	private final MessageProducer producer;

	JMSQueueSender(Connection connection, Session session, MessageProducer producer) {
		this.connection = connection;
		this.session = session;
		this.producer = producer;
	}

	public BytesMessage createBytesMessage() throws JMSException {
		return session.createBytesMessage();
	}

	public void send(Message message) throws JMSException {
		producer.send(message);
	}

	public void commit() throws JMSException {
		session.commit();
	}

	/** Closes the producer, the session and the connection; failures are printed. */
	public void close() {
		try {
			producer.close();
			session.close();
		} catch (JMSException e) {
			e.printStackTrace();
		} finally {
			try {
				connection.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}
}
