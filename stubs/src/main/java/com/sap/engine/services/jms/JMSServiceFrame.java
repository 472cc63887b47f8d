/* Stand-in for the application server's JMS provider service: an embedded ActiveMQ 5 broker on the VM transport, its
   queue and connection factory bound in the engine's naming. */
package com.sap.engine.services.jms;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;

/**
 * The default JMS provider of the node: starts a non-persistent broker and binds the JMS resources the deployed
 * applications look up ({@value #FACTORY}, {@value #QUEUE}); stop unbinds them and stops the broker.
 */
public class JMSServiceFrame implements ApplicationServiceFrame {

    public static final String FACTORY = "jmsfactory/default/SMARTQueueConnectionFactory";
    public static final String QUEUE = "jmsqueues/default/SMARTQueue";

    private BrokerService m_broker;

    public void start(ApplicationServiceContext context) throws ServiceException {
        try {
            m_broker = new BrokerService();
            m_broker.setBrokerName("engine");
            m_broker.setPersistent(false);
            m_broker.setUseJmx(false);
            m_broker.start();
            InitialContext naming = new InitialContext();
            naming.rebind(FACTORY, new ActiveMQConnectionFactory("vm://engine?create=false"));
            naming.rebind(QUEUE, new ActiveMQQueue("SMARTQueue"));
        } catch (Exception e) {
            throw new ServiceException("The JMS provider does not start", e);
        }
    }

    public void stop() throws ServiceRuntimeException {
        try {
            InitialContext naming = new InitialContext();
            naming.unbind(FACTORY);
            naming.unbind(QUEUE);
            m_broker.stop();
        } catch (Exception e) {
            throw (ServiceRuntimeException) new ServiceRuntimeException().initCause(e);
        }
    }
}
