package com.sap.portal.content.model;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.IMutableAttributes;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.List;
import java.util.Locale;

/**
 * This is an abstract Content Model Entity. Objects from the JCD content model are of 
 * type <code>IContentModelObjectDescriptor</code>, objects from the PCM content model in 
 * JCD namespace are of type <code>IContentModelObject</code> and objects from the JCD V5 
 * content model can be converted from the V5 representation into the JCD V6 
 * content model objects of type <code>IContentModelLinkDescriptor</code>. 
 * 
 *
 */
public interface IContentModelDescriptor extends IMutableAttributes, IContentModelIdentifier
{
  
  /**
   * Gets the metadata of the object, the descriptor points to. 
   * 
   * @return The object metadata or null, if the descriptorpoints to a content object, 
   * which is not a <code>IContentModelObject</code>
   * @throws PcmMetadataException
   */
  IPcmObjectMetadata getObjectMetadata() throws PcmMetadataException;

  /**
   * Every entity can be stored to have a specified url somewhere in the repository, independend
   * whether the concrete entity represents a proper <code>IContentModelObject</code> or a 
   * <code>IContentModelLinkDescriptor</code>
   * 
   * @return The target url, where this content model entity was actually stored/saved.
   */
  String getTargetUrl();
  
  /**
   * Allows to determine or set the original locale value of a multilingual <code>PcmEntity</code>.
   * This is typically used if the original language, which the content developer has used on 
   * object creation time, is different to the default locale of the repository.
   * 
   * @return The original jdk locale.
   */
  Locale getOriginalLocale();
  
  /**
   * Used to set the original locale value of a multilingual <code>PcmEntity</code>.
   * This is typically used if the original language, which the content developer has used on 
   * object creation time, is different to the default locale of the repository.
   * 
   * @param locale The original jdk locale.
   */
  void setOriginalLocale(Locale locale);
  
  /**
   * Creates a new StructuralObject in the content model layer of the store and links it to the
   * existing descriptor.
   */
  void instantiate() throws ContentModelCreationException;
  
  /**
   * Determines the list of child content descriptors.
   * 
   * @return The list of child content descriptors.
   */
  List<IContentModelDescriptor> getChildDescriptors();
  
  /**
   * Sets the descriptor of the parent node of the descriptor. 
   * 
   * @param parent The parent content model descriptor object the actual descriptor will be linked to. 
   * @throws ContentModelCreationException 
   */
  void setParentDescriptor(IContentModelDescriptor parent) throws ContentModelCreationException;
  
  /**
   * @return the parent descirptor, if any
   */
  IContentModelDescriptor getParentDescriptor();
  
  /**
   * Reverses <code>setParentDescriptor(IContentModelDescriptor parent)</code>
   * 
   * @param childDescriptor
   * @throws ContentModelCreationException 
   */
  void removeChildDescriptor(IContentModelDescriptor childDescriptor) throws ContentModelCreationException;

  /**
   * Adds the given descriptor as a child of this descriptor.
   * 
   * @param childDescriptor
   * @throws ContentModelCreationException
   */
  void addChildDescriptor(IContentModelDescriptor childDescriptor) throws ContentModelCreationException;


  /**
   * Tells the descriptor, that it must be at first position of the list of all siblings. Once the descriptor is 
   * instanciated, it will be placed immediately, otherwise this is done at descriptor instanciation time, 
   * Does nothing, if the descriptor is not part of an ordered list of siblings. 
   * 
   * @throws ContentModelCreationException 
   */
  void setFirst() throws ContentModelCreationException;

  /**
   * @return <code>true</code> if the descriptor was set first, <code>false</code> otherwise.
   */
  boolean isFirst();

  /**
   * Tells the descriptor, that it must be immediately before the non-null <code>sibling</code> or actually at the end of the 
   * ordered list of sibling, if the sibling is null or it does not exists. Once the descriptor is 
   * instanciated, it will be placed immediately, otherwise this is done at descriptor instanciation time, 
   * 
   * Relocating siblings that are managed by descriptors that havn't been 
   * instantiated yet, does nothing
   * 
   * @param sibling The upcoming sibling
   * @throws ContentModelCreationException 
   */
  void setBefore(IContentModelIdentifier sibling) throws ContentModelCreationException;
  
  /**
   * @return The sibling, before which the descriptor has been set.
   */
  IContentModelIdentifier getBefore();

  /**
   * Tells the descriptor, that it must be immediately after the non-null <code>sibling</code>. If the sibling is null or it does not exists, 
   * an <code>Exception</code> will be thrown when the descriptor is instantciated. Once the descriptor is 
   * instanciated, it will be placed immediately, otherwise this is done at descriptor instanciation time. 
   * 
   * An ordered sibling of the <code>sibling</code> is asserted, that the descriptor is not given an <code>IndexPcmAttributeValue</code>,let along
   * the index of the actual sibling
   * 
   * Relocating siblings that are managed by descriptors that havn't been 
   * instantiated yet, does nothing
   * 
   * @param sibling The preceeding sibling
   * @throws ContentModelCreationException 
   */
  void setAfter(IContentModelIdentifier sibling) throws ContentModelCreationException;
  
  /**
   * @return The sibling, after which the descriptor has been set
   */
  IContentModelIdentifier getAfter();
  
  /**
   * Tells the descriptor, that it must be at last position of the list of all siblings. Once the descriptor is 
   * instanciated, it will be placed immediately, otherwise this is done at descriptor instanciation time, 
   * Does nothing, if the descriptor is not part of an ordered list of siblings. 
   */
  void setLast() throws ContentModelCreationException;
  
  /**
   * @return <code>true</code> if the descriptor was set last, <code>false</code> otherwise.
   */
  boolean isLast();
  
  /**
   * @return True, if a either <code>setFirst()</code>, a <code>setLast()</code> or any except one of the 
   * <code>setBefore()/setAfter()</code> has been called. 
   */
  boolean isOrdered();
  
  /**
   * @return The mandatory attributes of the itemtype as a simple <code>PcmAttributes</code> object. 
   * Note: The attribute values on the IPcmAttribute values and the attributes are distinct, especially while <code>IPcmAttributeValue#getValue()</code> may 
   * appear to be a string of <code>IPcmAttributeValue#getXmlValue()</code>
   * @throws PcmMetadataException
   */
  IAttributes getMandatoryAttributes() throws PcmMetadataException;
}
