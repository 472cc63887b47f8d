package com.sap.portal.pcm.system;

import com.sap.portal.pcm.OperationFailedException;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.admin.ValidationException;
import com.sap.portal.pcm.alias.DefaultAliasAlreadyExistsException;
import com.sap.portal.pcm.alias.DefaultAliasNotFoundException;
import com.sap.security.api.IPrincipal;

import java.io.IOException;

import javax.naming.NamingException;

/**
 * A system that is also an attribute set. It has one default alias plus secondary aliases, which
 * matches ISystems.getAliases returning default and secondary aliases together.
 */
public interface ISystem
    extends IAttributeSet
{
    /**
     * isRAISystem reports true for a system that inherits from the PCM class named by this value.
     */
    public static final String RAI_SYSTEM_CODELINK_VALUE = "com.sap.portal.systems.rai.RAI_System";

    /**
     * Method getDefaultAlias.
     *
     * @return String
     */
    public String getDefaultAlias();

    /**
     * Method getAliases.
     *
     * @return String[]
     */
    public String[] getAliases();

    /**
     * Method getUserMappingData.
     *
     * @param user
     *
     * @return ISystemUserMappingData
     */
    public ISystemUserMappingData getUserMappingData(IPrincipal user);

    /**
     * Add extra alias on the system
     */
    public void addAlias(String alias)
        throws NamingException,
            OperationFailedException;

    /**
     * Change the default alias
     */
    public void changeDefaultAlias(String new_alias)
        throws NamingException,
            DefaultAliasNotFoundException,
            ValidationException,
            IOException,
            DefaultAliasAlreadyExistsException;

    /**
     * This is the counterpart of addAlias and throws the same checked exceptions. The default
     * alias is replaced through changeDefaultAlias.
     */
    public void removeAlias(String alias)
        throws NamingException,
            OperationFailedException;

    /**
     * The method return true only if this system is RAI system.<br>
     * That is this system inherits from <code>
     * com.sap.portal.systems.rai.RAI_System
     * </code>
     * pcm class.
     *
     */
    public boolean isRAISystem();
}
