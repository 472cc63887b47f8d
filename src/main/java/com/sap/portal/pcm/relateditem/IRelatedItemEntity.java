package com.sap.portal.pcm.relateditem;

import com.sap.portal.pcm.admin.ObjectState;
import com.sap.portal.pcm.admin.PcmUri;

import java.util.List;
import java.util.Locale;

/**
 * Interface to represent an entity registered in navigation as Related Item or
 * Target Components Item. The object implementing this interface is cached.
 */
public interface IRelatedItemEntity {
 
  /**
   * Gets they target to that this relation points to.  
   */
  public String getTarget();
  
  /** 
   * Gets the type of the related (see constants in RelatedTypes)
   */
  public RelatedItemType getType();
 
  /** 
   * Flag telling if the entry is active (see constants in RelatedTypes)
   */
  public boolean isActive();
  
  
  
  /**
   * The list of the parents of this object. The direct parent is fist followed 
   * by all the indirect ones.
   */
  public List getParentsIds();
  
  /**
   * Returns true if this IRelatedItemEntity is direct, false if indirect.
   */
  public boolean isDirect();
  
  
  /**
   * Defines a Title of the entity. In case of target components it points to
   * role in which roles the entity, but it is not necessarly a name of a parent
   * and not a name of the target component. For instance average team leader
   * within the particular portal.
   */
  public String getTitle(Locale aLocale);
  
  
  /**
   * The formated string that defines the description of this object.
   * In case description is missing but title is present, the string will
   * be generated taking the title and related iView. 
   */
  public String getDescription(Locale aLocale);
  
  /**
   * Getter for the calculated icon to be used to represent this object. 
   * The method is attached to specific instance of related item entity.
   * The result is dependent on the state used as parameter
   * in particular case the icons for disabled entities are different
   * from the enabled ones.
   * @param aState the state that defines what icon is requested
   * (enabled or disabled)
   * @return the pcm key of the icon.
   */
  public PcmUri getIcon(ObjectState aState);
  
  /**
   * The method return entity's basic full path in navigation
   * (without the parents paths).
   * Convenient to be used as complementary information of delivery
   * unit and description or for debug information.
   * @return the full path of the real entity unit.
   */  
  public String getFullPath();
  
  /**
   * The flag that identifies that this related item is dangling link 
   * (points to non existing target).
   */
  public boolean isBrokenDL();
}
