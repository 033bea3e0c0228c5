package com.zallenor.utils.jms;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * Builds JMS senders over a connection factory (ActiveMQ in the tools).
 */
public class JMSComponentFactory {

	private final ConnectionFactory connectionFactory;

	private JMSComponentFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public static JMSComponentFactory newInstance(ConnectionFactory connectionFactory) {
		return new JMSComponentFactory(connectionFactory);
	}

	/**
	 * A sender on its own connection and transacted session: messages are delivered on commit().
	 */
	public JMSQueueSender newQueueSender(String queueName) throws JMSException {
		Connection connection = connectionFactory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
			return new JMSQueueSender(connection, session, session.createProducer(session.createQueue(queueName)));
		} catch (JMSException e) {
			connection.close();
			throw e;
		}
	}
}
