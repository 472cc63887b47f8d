package com.sap.portal.pcm.page;

import com.sap.portal.pcm.INewObjectDescriptor;
import com.sap.portal.pcm.OperationFailedException;
import com.sap.portal.pcm.iview.IiView;
import com.sap.portal.pcm.layout.ILayout;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Interface for the Page PCMS object. A Page is associated with a
 * similar Icon and is part of the functionality of an iView but in addition
 * it has the ability to reference Layout and iView objects.
 * You can define zero or more layouts in a Page. Layouts are further subdivided 
 * into containers. These containers are marked areas on the screen within an iView 
 * in which elements are placed.
 */
public interface IPage extends IiView {

  /**
   * Method used to set one of the aggregated Layout objects as an active one.
   * Only one Layout can be active in Page at a time.
   * @param aValidId active Layout ID (has to be valid and belongs to this Page object) 
   */
  public void setActiveLayout(String aValidId);
  
  /**
   * Returns the active layout object
   * @return the active layout object
   */
  public ILayout getActiveLayoutObject();
  
  /**  
   * returns the NamingEnumeration of 
   * Layouts that are attached to this IPage context as
   * direct parents
   * @return an NamingEnumeration of strings representing the IDs of 
   * ILayout objects from the Layout objects  
   * @throws NamingException this may be caused by different errors 
   * E.g. errors in directory services
   */
  public NamingEnumeration getLayouts() throws NamingException;

  /**
   * Adds an ILayout object (represented by the 
   * INewObjectDescriptor) to this IPage object. Once 
   * commited the new Layout can be seen in the active directory. The ILayouts interface can be used to
   * manipulate the ILayout object
   * @param anILayoutDescriptor Descriptor for the new ILayout 
   * for IPage
   * @param aLabelKey String key to be resolved by Labels Service to generate 
   * the new locicalID
   * @throws OperationFailedException if there is a permissions problem 
   */
  public void addLayout(INewObjectDescriptor anILayoutDescriptor, 
                        String aLabelKey) 
                        throws OperationFailedException;
  
  /**
   * Removes an ILayout as a direct parent 
   * in relationship with this IiView object. 
   * Once commited the changes can be seen in the active directory
   * The ILayouts interface can be used to
   * manipulate the ILayout object. 
   * @param aLayoutID the pcmID of the Layout to be removed.
   * @throws OperationFailedException if there is a permissions problem 
   */
  public void removeLayout(String aLayoutID) 
                          throws OperationFailedException;
  
  /**  
   * returns the Named enumeration of ids for IiView objects that are attached to this IPage context as
   * direct parents
   * @return an Named enumeration of strings representing the ids of 
   * IiView objects from the iView objects 
   * pointing to this Page (this has to be used instead of getParents). 
   * @throws NamingException this may be caused by different errors 
   * E.g. errors in directory services
   */
  public NamingEnumeration getiViews() throws NamingException;
 
  /**
   * Adds an iView object (represented by the 
   * INewObjectDescriptor) to this IPage object. Once 
   * commited the new iView can be seen in the active directory. The IiViews interface can be used to
   * manipulate the iView object
   * @param anIiViewDescriptor Descriptor for the new iView 
   * for IPage
   * @param aLabelKey String key to be resolved by Labels Service to generate 
   * the new locicalID
   * @param aContainerID ID of the container in the layout
   * where the iView is placed. When blank it means the layout is assigned but 
   * the iView is not in particular container. 
   * @throws OperationFailedException if there is a permissions problem
   */
  public void addiView(INewObjectDescriptor anIiViewDescriptor,
                        String aLabelKey,
                        String aContainerID)
                        throws OperationFailedException;


  /**
  * Adds an iView object (represented by the
  * INewObjectDescriptor) to this IPage object. Once
  * commited the new iView can be seen in the active directory. The IiViews interface can be used to
  * manipulate the iView object
  * @param anIiViewDescriptor Descriptor for the new iView
  * for IPage
  * @param aLabelKey String key to be resolved by Labels Service to generate
  * the new locicalID
  * @param aContainerID ID of the container in the layout
  * where the iView is placed. When blank it means the layout is assigned but
  * the iView is not in particular container.
  * @param position position within the container.
  * @throws OperationFailedException if there is a permissions problem
  */
  public void addiView(INewObjectDescriptor anIiViewDescriptor,
                        String aLabelKey,
                        String aContainerID, int position)
                        throws OperationFailedException;

  
 /**
  * Adds an iView object (represented by the 
  * INewObjectDescriptor) to this IPage object. Once 
  * commited the new iView can be seen in the active directory. The IiViews interface can be used to
  * manipulate the iView object
  * @param anIiViewDescriptor Descriptor for the new iView 
  * for IPage
  * @param aLabelKey String key to be resolved by Labels Service to generate 
  * the new locicalID
  * @throws OperationFailedException if there is a permissions problem
  */
 public void addiView(INewObjectDescriptor anIiViewDescriptor,
                       String aLabelKey)
                       throws OperationFailedException;

  /**
   * Removes an iView as a direct parent 
   * in relationship with this IiView object. 
   * Once commited the changes can be seen in the active directory
   * The IiViews interface can be used to
   * manipulate the iView object. 
   * @param anIiViewID the pcmID of the iView to be unassigned.
   * @throws OperationFailedException if there is a permissions problem 
   */
  public void removeiView(String anIiViewID) 
                          throws OperationFailedException;      
  
  /**
   * Assumes that aDesiredNewFullPath might be taken as Page 
   * and returns the full path of it. In case that this
   * path is taken it generates automatically other full path
   * @param aName name to start the search from.
   * @return String valid full path for Page
   */
  public String getValidChildName(String aName); 
   
  /**
   * Method to check if the page is identified as Application Page
   * @return if the page is identified as Application Page
   */
  public boolean isApplicationPage(); 
    
  /**
   * Method to get the Application Page if this
   * page is identified as Application Page
   * (if the page is not identified as Application Page
   * null is returned)
   * @return the Application Page if this
   * page is identified as Application Page
   */
  public IApplicationPage getApplicationPage(); 
 
   /**
   * Method to check if a page is locked (copied from a WebDAV source)
   */
  public boolean isLockedPage();
}
