package com.sap.portal.pcm.metadata;

public interface IPcmMetadataConstants {
    /**
     * Fields of an interface are implicitly public, static and final.
     */
    String METADATA_UNIQUE_ID_ATTR = "com.sap.portal.content.metadata.uid";

    /**
     * Fixed set of instances behind a private constructor, so cardinalities are compared by
     * identity.
     */
    static class IPCMRelationRoleCardinality {

        /**
         * Cardinality field which indicates that only one target can be referenced
         */
        public static final IPCMRelationRoleCardinality
                CARDINALITY_ONE = new IPCMRelationRoleCardinality("CARDINALITY_ONE");

        /**
         * Cardinality field which indicates that many targets can be referenced
         */
        public static final IPCMRelationRoleCardinality
                CARDINALITY_MANY = new IPCMRelationRoleCardinality("CARDINALITY_MANY");

        /**
         * Cardinality field which indicates that at least one and possibly many targets can be referenced
         */
        public static final IPCMRelationRoleCardinality
                CARDINALITY_ONE_TO_MANY = new IPCMRelationRoleCardinality("CARDINALITY_ONE_TO_MANY");

        /**
         * Cardinality field which indicates, that the referenced targets can be variable. It can be empty, but if a
         * target is being referenced it is of a single stereotype.
         */
        public static final IPCMRelationRoleCardinality
                CARDINALITY_ZERO_TO_ONE = new IPCMRelationRoleCardinality("CARDINALITY_ZERO_TO_ONE");

        /**
         * Used only by toString.
         */
        private String _cardinality;

        /**
         * Private, so the four constants above are the only instances.
         */
        private IPCMRelationRoleCardinality(String cardinality) {
            _cardinality = cardinality;
        }

        /**
         * Example:
         * "com.sap.portal.pcm.metadata.IPcmMetadataConstants$IPCMRelationRoleCardinality.CARDINALITY_ONE".
         */
        public String toString() {
            return getClass().getName() + "." + _cardinality;
        }

    }

    /**
     * Constants in order to refer to certain types of semantic categories
     */
    static class SemanticCategories {
        /**
         * Basic attributes category
         */
        public static final String BASIC_ATTRIBUTES = "basicAttributes";
    }

}
