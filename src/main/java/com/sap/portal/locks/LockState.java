package com.sap.portal.locks;

/**
 * The constructor is private, so ACTIVE, BROKEN and INACTIVE are the only instances.
 */
public class LockState 
{
    private int state;
    /**
     * These ints are the values getAsInt returns.
     */
    public static final int ACTIVE_INT_VALUE=0;
    public static final LockState  ACTIVE =  new LockState( ACTIVE_INT_VALUE);
    public static final int BROKEN_INT_VALUE=1;
    public static final LockState  BROKEN =  new LockState( BROKEN_INT_VALUE);
    public static final int INACTIVE_INT_VALUE=2;
    public static final LockState  INACTIVE =  new LockState( INACTIVE_INT_VALUE);
    private LockState(int state)
    {
        this.state = state;
    }
    /**
     * Compares two lock states
     */
    public boolean equals(LockState state)
    {
        // A null argument throws NullPointerException here, whereas equals(Object) returns false
        // for null.
        return this.state == state.state;
    }
    public boolean equals(Object other)
    {
        if (other instanceof LockState)
        {
            return this.state == ((LockState)other).state;
        }
        return false;
    }
    
    /**
     * Identity hash agrees with equals because equal states are always the same instance.
     */
    public int hashCode()
    {
        return super.hashCode ();
    }
    
    /**
     * Returns the lock state  as integer
     * @return  0 - if state is Active, 1 - if state is  Broken, 2 - if state is Inactive 
     *
     */
    public int getAsInt()
    {
        return state;
    }
}
