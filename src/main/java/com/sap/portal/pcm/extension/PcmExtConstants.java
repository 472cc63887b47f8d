/*
 * Holds string constants naming the permission levels the extension uses, ranging from no admin
 * access through read and read-write up to owner.
 */
package com.sap.portal.pcm.extension;

public class PcmExtConstants {

    /*********************************************************************
     * Permissions
     *********************************************************************/

    public static class Permissions {
        public static final String PCM_NONE = "admin_none";

        public static final String PCM_READ = "admin_read";

        public static final String PCM_READ_WRITE = "admin_read_write";

        /**
         * Same value that Acl uses as its write-ACL permission.
         */
        public static final String PCM_OWNER = "owner";
    }

}
