package com.sap.portal.pcm.admin;

/**
 * This interface (PcmConstants) is for keys that are common to
 * (almost) all PCM aspects.
 */
public interface PcmConstants {

   /**
    * The administrative aspect of PCM
    * implementations.
    */
   public static final String ASPECT_ADMINISTRATION
                                     = "com.sap.portal.pcm.Administration";

   /**
    * The Semantics aspect of PCM.
    */
   public static final String ASPECT_SEMANTICS
                                     = "com.sap.portal.pcm.Semantics";

   /**
    * Key for requested aspect.
    */
   public static final String REQUESTED_ASPECT
                                 = "com.sap.portal.jndi.requested_aspect";

   /**
    * Key for applying these aspects to contexts or not.
    * <p>If this property is present in the JNDI Properties, then all
    * sub-contexts are retrieved in the aspect provided in this property.</p>
    */
   public static final String APPLY_ASPECTS_TO_CONTEXTS
                              = "com.sap.portal.jndi.ApplyAspectsToContext";

   /**
    * This key is to be used by any implementation containing the reporting principal.
    * It is the responsibility of the caller to insert the reporting principal!
    */
   public static final String REPORTING_PRINCIPAL = "com.torberel.portal.pcd.gl.reporting_principal";

   /**
    * Prefix to be used for all PCM related properties, that must travel through JNDI!
    */
   public static final String PUBLIC_PREFIX_PCM = "com.sap.portal.pcm.";

   /**
    * Filter expression (raw) for the search control.
    */
   public static final String PCM_FILTER_EXPRESSION
                                        = "com.torberel.portal.pcd.gl.filter";


   /**
    * Attributes common to many PCM implementations.
    */
   public final class AttributeIds {
        /**
         * PCM Object Id. Note: In almost all cases, this attribute is to be treated as
         * internal.
         */
        public static final String OBJECT_ID = "com.sap.portal.pcm.idName";
        /** PCM Object Title. */
        public static final String OBJECT_TITLE = "com.sap.portal.pcm.Title";
        /** PCM Object Description. */
        public static final String OBJECT_DESCRIPTION = "com.sap.portal.pcm.Description";
        /** Object type (pcm class). This is to be handled as de facto a technical attribute. */
        public static final String OBJECT_CLASS = "com.sap.portal.pcd.gl.ObjectClass";
        /**
         * Flag, to indicate whether an object is a technical one or not.
         * May be true or false, with non true values denoting false.
         */
        public static final String IS_TECHNICAL = "com.sap.portal.pcm.admin.isTechnical";
   }

   /**
    * Common Meta-Attributes to most or all PCM objects.
    */
   public final class MetaAttributeIds {
      /**
       * Meta-attribute ids are read through getMetaAttribute and stored only as String values.
       * Defaults such as MANDATORY_DEFAULT_VALUE are therefore the text "false", not a boolean.
       */
      public static final String MANDATORY = "mandatory";
      public static final String MANDATORY_DEFAULT_VALUE = "false";
      public static final String TYPE = "type";
      /**
       * The type default is the name "String", not one of the numeric TypeValues codes.
       */
      public static final String TYPE_DEFAULT_VALUE = "String";
      public static final String CATEGORY = "category";
      /**
       * This is a separate, namespaced key from CATEGORY above; the two are not interchangeable.
       */
      public static final String CATEGORY_ID = "com.sap.portal.admin.propertyeditor.categoryId";
      public static final String VALID_VALUES = "validvalues";
      /**
       * A display title for a valid value.
       */
      public static final String VALID_VALUE_TITLE = "validValueTitle";
      /**
        * Controls whether an attribute is revealed to a client.
        */
       public static final String PERSONALIZATION = "personalization";

       /**
        * Same string as PersonalizationValues.NONE.
        */
       public static final String PERSONALIZATION_DEFAULT_VALUE = "NONE";

        /**
         * Values of the personalization meta-attribute.
         */
        public static final class PersonalizationValues {
          /**
           * These strings equal IAttributes.NONE, DIALOG, NONDIALOG and DIALOG_READ_ONLY, so
           * values written with either set of constants compare equal. Note the spelling
           * NON_DIALOG here against NONDIALOG there. ADMINISTRATION_DEFAULT_VALUE below is DIALOG
           * from this set.
           */
          public static final String NONE            = "NONE";
          public static final String DIALOG          = "DIALOG";
          public static final String NON_DIALOG      = "NON-DIALOG";
          public static final String READ_ONLY       = "DIALOG-READ-ONLY";
        }

       /**
         * Controls whether an attribute is
         * revealed to an administrative client.
         */
        public static final String ADMINISTRATION           = "administration";
        /** Default, see above. */
        public static final String ADMINISTRATION_DEFAULT_VALUE = "DIALOG";

        public static final String LONG_DESCRIPTION      = "longDescription";
        public static final String PLAIN_DESCRIPTION     = "plainDescription";

        /**
         * Controls whether the value of an attribute may be overridden in
         * derived objects.
         */
        public static final String INHERITANCE           = "inheritance";

       /** Default, see above. */
       public static final String INHERITANCE_DEFAULT_VALUE = "NONFINAL";
       /** Inheritance Values, flags or strings. */
       public static final class InheritanceValues {
          /**
           * Property cannot be different (for the specified locale).
           */
          public static final String ATTR_INHERITANCE_FINAL    = "FINAL";
          /**
           * Property can be different (for the specified locale).
           */
          public static final String ATTR_INHERITANCE_NONFINAL = "NONFINAL";
       }
       /**
        * The stored id is "multivalue", which differs from the constant name. Its default is the
        * string "false".
        */
       public static final String IS_MULTIVALUED = "multivalue";
        /** Default, see above. */
       public static final String IS_MULTIVALUED_DEFAULT_VALUE = "false";

      /**
       * Values of the Type meta-attribute.
       */
      @Deprecated
      public static final class TypeValues {
        /**
         * Codes run from 0 to 9 and each is distinct. They are not the codes returned by
         * IAttributes.getAttributeType, where STRING_ATTRIBUTE is 1 and TEXT_ATTRIBUTE is 2, while
         * here VAL_STRING is 4 and VAL_TEXT is 6. Do not compare the two sets directly.
         */
        public static final int VAL_BOOLEAN = 0;
        public static final int VAL_BYTE = 1;
        public static final int VAL_INTEGER = 2;
        public static final int VAL_DOUBLE = 3;
        public static final int VAL_STRING = 4;
        public static final int VAL_LONG = 5;
        public static final int VAL_TEXT = 6;
        public static final int VAL_BINARY_STREAM = 7;
        public static final int VAL_DATE = 8;
        public static final int VAL_LOCALE = 9;
      }
   }

   /**
   * Possible search specific policies.
   */
   public interface ISearchPolicy {

      /** Implementations default. */
      public static final byte SEARCH_POLICY_DEFAULT = 0;
      /** Do an indexed search and fall back to regular search. */
      public static final byte SEARCH_POLICY_REGULAR = 1;
      /** Try to do indexed search only. */
      public static final byte SEARCH_POLICY_INDEXED = 2;
   }

   /**
    * IDs of controls.
    */
   public final class ControlIds {
      /**
       * Request control to sort the result-set of objects.
       */
      public static final String SORT_CONTROL = "com.sap.portal.pcm.controls.sort_control";

      /**
       * Response control carrying the results of the sort operation performed.
       */
      public static final String SORT_RESPONSE_CONTROL = "com.sap.portal.pcm.controls.sort_response_control";

      /**
       * Search control.
       */
      public static final String SEARCH_CONTROL = "com.sap.portal.pcm.controls.search_control";

   }

} // interface PcmConstants
