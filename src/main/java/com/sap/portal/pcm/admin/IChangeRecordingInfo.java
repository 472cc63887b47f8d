package com.sap.portal.pcm.admin;

import java.util.Locale;

/**
 * Change recording information.
 */
public interface IChangeRecordingInfo {

    /**
     * Checkpoint attribute for ChangeOperation Id.
     */
     String CHANGE_RECORDING_OPERATION_ID = "com.sap.portal.pcd.cr.changeOperationId";
    
    /**
     * Checkpoint key for the change list id.
     */
    String CHANGE_RECORDING_CHANGELIST_ID = "com.sap.portal.pcd.cr.changelistId";

    /**
     * Returns whether changes are recorded for this object.
     */
    boolean isRecorded();

    /**
     * Returns the state of this object in the current change-list.
     * @return State.
     */
    ChangeRecordingState getChangeRecordingState();

    /**
     * Returns the ID of the system object that this sub-object is assigned to.
     * @return See description.
     */
    String getOwnerId();

    /**
     * Returns the name of the current user's current change-list.
     * @param jndiLocaleProvider locale for the name
     * @return See description.
     */
    String getChangeListName(Locale jndiLocaleProvider);

    /**
     * Returns the current user's current change list id.
     * @return See description.
     */
    String getChangeListId();

    /**
     * Returns TRUE only when the current user is owner of the object or of the parent, otherwise false.
     *
     * @param environment the environment with the request context
     *
     * @return See description.
     */
    boolean isOwnedBy(Object environment);

    /**
     * Creates a change list with the given names of the default
     * locale and the given locales using the name of the current user.
     * @param names Alternative names.
     * @return a newly created change list (=Change Operation) id
     */
    String createChangeOperation(LocalizedText[] names);

    /**
     * States in the change-recording life-cycle.
     */
    enum ChangeRecordingState {
        /** The object was never part of a change-list.*/
        NOT_CHANGED,
        /** The object was added in a change-list, thus it does not exist in the original framework.*/
        ADDED,
        /** The object has been modified in a change-list.*/
        MODIFIED,
        /** The object has been deleted in the change-list. It is no longer visible to the end-user.*/
        DELETED;
    }

    /**
     * Object for localized name of a change-recording operation.
     */
    final class LocalizedText {
        /** Serial version uid.*/
        private static final long serialVersionUID = 1L;
        /** See text.*/
        private String localizedText;
        /** See Locale.*/
        private Locale locale;

        /**
         * Constructor. All parameters must be set.
         *
         * @param localizedText Text to be localized.
         * @param locale    A locale.
         */
        public LocalizedText(String localizedText, Locale locale) {
            // No null check is made, so a null text or locale is stored as given despite the rule
            // above. The fields are private with no setters, so an instance never changes after
            // construction.
            this.localizedText = localizedText;
            this.locale = locale;
        }

        /**
         * Get the localized text for the given locale.
         * @return See description
         */
        public String getLocalizedText() {
           // One element of the names array passed to createChangeOperation. It pairs a change
           // list name with the locale it is written in.
           return localizedText;
        }

        /**
         * Get the locale for the localized text.
         * @return See description
         */
        public Locale getLocale() {
           // May be null if null was passed to the constructor.
           return locale;
        }
    }
}
