/*
 * Base for portal factories: lazily creates a logger named after the runtime subclass and, through
 * a JNDI lookup of the PCD service, a cached PCD utility object, with an init hook that succeeds
 * by default.
 */
package com.sap.portal.pcm.providers;

import com.sap.portal.pcm.admin.Logger;
import com.sap.tc.pcd.gl.IPcdService;
import com.torberel.portal.pcd.gl.IPcdUtils;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class PcmAbstractFactory {

    private Logger      mm_logger;

    private IPcdUtils   m_pcdUtils;

    protected boolean init() {
        return true;
    }

    protected Logger getLogger() {        
        if(mm_logger == null)
            mm_logger = Logger.getLogger(getClass().getName());

        return mm_logger;
    }

    protected IPcdUtils getPcdUtils() {        
        if(m_pcdUtils == null) {
            try {
                InitialContext initialContext = new InitialContext();
                // A lookup failure leaves the field null, so this method returns null and tries
                // the lookup again on the next call.
                IPcdService glService = (IPcdService) initialContext.lookup("com.sap.tc.pcd.gl.srv");
                m_pcdUtils = glService.getPcdUtils();
                
            } catch(NamingException namingException) {}
        }
        
        return m_pcdUtils;
    }
    
}
