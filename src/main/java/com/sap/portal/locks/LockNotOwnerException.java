/*
 * Unchecked LockingException for a lock owned by someone else; it keeps the response text, a user
 * name, a lock age string and a resettable flag, and each getter returns its value unchanged.
 */
package com.sap.portal.locks;

public class LockNotOwnerException extends LockingException
{
    private String m_sResponse = null;
    private String m_sUserName = null;
    private String m_sLockAge = null;
    private boolean m_bResettable = false;

    public LockNotOwnerException(String response, String userName, String lockAge, boolean resettable)
    {
        // The response also serves as the exception message.
        super(response);
        m_sResponse = response;
        m_sUserName = userName;
        m_sLockAge = lockAge;
        m_bResettable = resettable;
    }

    public String getResponse()
    {
        return m_sResponse;
    }

    public String getLockAge()
    {
        return m_sLockAge;
    }

    public String getUserName()
    {
        return m_sUserName;
    }

    public boolean isResettable()
    {
        return m_bResettable;
    }

}
