package com.sap.portal.pcm.extension.util;

import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.admin.controls.PCMSortControl;
import com.sap.portal.pcm.admin.controls.PCMSortResponseControl;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.NamingException;

/**
 * Compares two Bindings objects by values given by
 * one or more attributes, using the locale specified in the sort control.
 * If the values for all sort keys are equal (compareTo() == 0),
 * the node names are compared and the result is returned.
 */
public class BindingsComparator implements Comparator<String> {

  private Iterator<PCMSortControl.PCMSortKey> sortKeysIterator;
  private Locale locale;
  private PCMSortControl sortControl;
  private Map<String, Binding> map;
  private ContextImpl ctx;

  /**
   * Constructs a BindingsComparator object by assigning
   * the sort control and Map.
   * @param map Map object representing the Bindings
   * @param sortControl PCMSortControl object containing the attributes to be compared
   * @param ctx ContextImpl
   */
  public BindingsComparator( Map<String, Binding> map, 
                             PCMSortControl sortControl,
                             ContextImpl ctx ){
    this.sortControl   = sortControl;
    this.sortKeysIterator = sortControl.getSortKeys();
    this.map = map;
    this.locale = sortControl.getLocale();
    this.ctx=ctx;
  }

  /**
   * Compares two Bindings by comparing the values of the attributes
   * defined in the sort control.
   * If all of the attributes have equal values, (value1.compareTo(value2) == 0),
   * name1.compareTo(name2) is returned and 0 would mean equal names...
   * @param name1 name of the first binding
   * @param name2 name of the second binding
   * @return the result of comparing the attribute values of the sort keys;
   *         if they are all equal or the bindings can not be compared,
   *         the result of comparing the names
   */
  public int compare(String name1, String name2){
    Binding binding1 = (Binding)map.get(name1);
    Binding binding2 = (Binding)map.get(name2);
    // A missing binding or object cannot be ranked by attributes. An INTERNAL_ERROR sort response
    // is stored in ctx's environment, and name order is used so the sort still finishes. Storing
    // it again during the same sort replaces the earlier value under the same property.
    if ((binding1 == null) || (binding2 == null)){
      // can not compare
      PCMSortResponseControl response = new PCMSortResponseControl( true,
          PCMSortResponseControl.PCMSortResponseCode.INTERNAL_ERROR, null );
      // we will ignore call exceptions as thrown and continue the function execution
      try{
        ctx.addToEnvironment( "com.sap.portal.pcm.controls.sort_response_control",
            response );
      }catch( NamingException e){
        if( Logger.getLogger().beTraced( Logger.PcmExtensionTraceLevel.ERROR )){
          Logger.getLogger().traceThrowableT( Logger.PcmExtensionTraceLevel.ERROR,
              "BindingsComparator",
              e,
              "Adding response control to environment failed." );
        }
      }
      return name1.compareTo( name2 );
    }
    // object we are working with are the JAVA objects
    // we are referencing to that object in the way as it would be referenced in the form data
    ContextImpl contextImpl1 = (ContextImpl)binding1.getObject();
    ContextImpl contextImpl2 = (ContextImpl)binding2.getObject();
    if ((contextImpl1 == null) || (contextImpl2 == null)){
      // can not compare
      PCMSortResponseControl response = new PCMSortResponseControl( true,
          PCMSortResponseControl.PCMSortResponseCode.INTERNAL_ERROR, null );
      // we will ignore call exceptions as thrown and continue the function execution
      try{
        ctx.addToEnvironment( "com.sap.portal.pcm.controls.sort_response_control",
            response );
      }catch( NamingException e1){
        if( Logger.getLogger().beTraced( Logger.PcmExtensionTraceLevel.ERROR )){
          Logger.getLogger().traceThrowableT( Logger.PcmExtensionTraceLevel.ERROR,
              "BindingsComparator",
              e1,
              "Adding response control to environment failed." );
        }
      }
      return name1.compareTo( name2 );
    }
    // we have objects
    // we want to get their IAttributeSet implementation
    // and compare its attribute values
    String attr1 = null;
    String attr2 = null;
    String attributeId = null;
    // The iterator is fetched again on each compare, since it is used up after one pass. The one
    // taken in the constructor would serve only the first comparison.
    sortKeysIterator = sortControl.getSortKeys();
    // go each attribute in sort control and compare
    while( sortKeysIterator.hasNext() ){

      PCMSortControl.PCMSortKey sortKey = sortKeysIterator.next();
      attributeId = sortKey.getAttributeId();
      attr1 = null;
      attr2 = null;
      // get attributes and compare
      if( (attributeId != null) && sortKey.isLocaleSensitive() ){
        // !!! we know that we used IAttributeSet for fetching the values, no need for checking
        attr1 = ((IAttributeSet)contextImpl1
            .getImplementation( IAttributeSet.class.getName() ))
            .getAttribute( attributeId, locale );
        // !!! we know that we used IAttributeSet for fetching the values, no need for checking
        attr2 = ((IAttributeSet)contextImpl2
            .getImplementation( IAttributeSet.class.getName() ))
            .getAttribute( attributeId, locale );
      }else if( (attributeId != null) && !sortKey.isLocaleSensitive() ){
        // !!! we know that we used IAttributeSet for fetching the values, no need for checking
        attr1 = ((IAttributeSet)contextImpl1
            .getImplementation( IAttributeSet.class.getName() ))
            .getAttribute( attributeId );
        // !!! we know that we used IAttributeSet for fetching the values, no need for checking
        attr2 = ((IAttributeSet)contextImpl2
            .getImplementation( IAttributeSet.class.getName() ))
            .getAttribute( attributeId );
      }

      // compare the attributes case-insensitively
      attr1 = (attr1 == null) ? "" : attr1.toLowerCase();
      attr2 = (attr2 == null) ? "" : attr2.toLowerCase();
      if (!attr1.equals(attr2))
      {
        // For a descending key the operands are swapped, so only this key is reversed. Later keys
        // and the name tie-break keep their own order.
        if( sortKey.isAscending() )
          return attr1.compareTo( attr2 );
        else
          return attr2.compareTo( attr1 );
      }
    } // end while
    // attribute sets are equal
    return name1.compareTo( name2 );
  }
}
