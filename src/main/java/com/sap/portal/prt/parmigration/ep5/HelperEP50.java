/*
 * Sorts profile property names into three groups by case-sensitive set lookup: names in the config
 * set, names in the group set, and all other names, which are left for the plain profile. Both
 * sets are filled once in the static initializer and share no member. Because of this, ProfileEP50
 * places each name in exactly one of its three output sections, and ServiceConfigEP50 uses the
 * group test to split service attributes.
 */
package com.sap.portal.prt.parmigration.ep5;

import java.util.HashSet;

/**
 * This class encapsulates EP50 profile properties tool
 */
class HelperEP50 {
       // Profile Properties
        static final String PROFILE_KEY_CLASSNAME = "ClassName";
        static final String PROFILE_KEY_PORTALCOMPONENTTYPE = "ComponentType";
        static final String PROFILE_KEY_JSP = "JSP";
        static final String PROFILE_KEY_RESOURCEBUNDLENAME = "ResourceBundleName";
        static final String PROFILE_KEY_SHARINGACCESS = "SharingAccess";
        static final String PROFILE_KEY_SHARINGREF = "SharingReference";
        static final String PROFILE_KEY_AUTHREQUIREMENT = "AuthRequirement";
        static final String PROFILE_KEY_LOCALMODEALLOWED = "LocalModeAllowed";
        static final String PROFILE_KEY_SERVICESREF = "ServicesReference";
        static final String PROFILE_KEY_PRESERVEDCONFIGPATHS = "PreservedConfigPaths";
        static final String PROFILE_KEY_MINTIMETOLIVE = "MinimalTimeToLive";
        static final String PROFILE_KEY_RELEASABLE = "releasable";
        static final String PROFILE_KEY_SYSTEM = "system";

        // Properties, which should be considered as config them in the EP6 descriptro
        private static final HashSet mm_configProps = new HashSet();

        // Properties, which should be considered as application config them in the EP6 descriptro
        private static final HashSet mm_groupProperies = new HashSet();

        static {
            // Seven keys that ProfileEP50.toEP60Config writes to the component config section.
            mm_configProps.add(PROFILE_KEY_CLASSNAME);
            mm_configProps.add(PROFILE_KEY_PORTALCOMPONENTTYPE);
            mm_configProps.add(PROFILE_KEY_JSP);
            mm_configProps.add(PROFILE_KEY_RESOURCEBUNDLENAME);
            mm_configProps.add(PROFILE_KEY_AUTHREQUIREMENT);
            mm_configProps.add(PROFILE_KEY_LOCALMODEALLOWED);
            mm_configProps.add(PROFILE_KEY_MINTIMETOLIVE);

            // Six keys sent to the application config section; service configuration attributes
            // such as system or releasable are routed there as well.
            mm_groupProperies.add(PROFILE_KEY_SHARINGACCESS);
            mm_groupProperies.add(PROFILE_KEY_SHARINGREF);
            mm_groupProperies.add(PROFILE_KEY_SERVICESREF);
            mm_groupProperies.add(PROFILE_KEY_PRESERVEDCONFIGPATHS);
            mm_groupProperies.add(PROFILE_KEY_RELEASABLE);
            mm_groupProperies.add(PROFILE_KEY_SYSTEM);
        }

        
        /**
         * Exact, case-sensitive match; a null name gives false, since HashSet.contains accepts
         * null.
         */
        static boolean isGroupProperty(String propertyName) {
            if( mm_groupProperies.contains(propertyName) ) {
                return true;
            }
            return false;
        }

        static boolean isConfigProperty(String propertyName) {
            if ( mm_configProps.contains(propertyName) ) {
                return true;
            }
            return false;
        }

}
