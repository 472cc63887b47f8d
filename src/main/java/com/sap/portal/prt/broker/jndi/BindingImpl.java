/*
 * Wraps a non-null portal item in a JNDI binding whose class name is the item's runtime class.
 */
package com.sap.portal.prt.broker.jndi;

import com.sap.portal.prt.broker.PortalItem;

import javax.naming.Binding;

public class BindingImpl extends Binding
{

  /**
   * constructor
   * @param name
   * @param item
   */

  public BindingImpl(String name,PortalItem item )
  {
    super(name,item.getClass().getName(),item);
  }

}
