/* Stand-in for the user management of the application server: a plain user store (users, groups, service users, user mapping) read from a settings file. */
package com.sap.security.api;

import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.security.api.umap.IUserMapping;
import com.sap.security.api.umap.IUserMappingData;
import com.sap.security.api.umap.NoLogonDataAvailableException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The users and groups of one settings file, with the factories over them.
 */
class UserStore implements IUserFactory, IGroupFactory, IServiceUserFactory, IAnonymousUserFactory, IAuthenticator, IUserMapping {

    private final String m_file;

    private final Map<String, User> m_users = new LinkedHashMap<String, User>();

    private final Map<String, Group> m_groups = new LinkedHashMap<String, Group>();

    /**
     * @param file the settings file, or null for the resource <code>/umstore.properties</code>
     */
    UserStore(String file) {
        m_file = file;
        Properties settings = new Properties();
        try {
            InputStream in = file != null ? new FileInputStream(file) : UserStore.class.getResourceAsStream("/umstore.properties");
            if (in == null) {
                throw new IOException("resource /umstore.properties not found");
            }
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UMRuntimeException("Cannot read the user store: " + e.getMessage());
        }
        for (String key : settings.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (key.startsWith("user.") && dot > 5) {
                String logonId = key.substring(5, dot);
                if (!m_users.containsKey(logonId)) {
                    m_users.put(logonId, new User(logonId, settings));
                }
            } else if (key.startsWith("group.") && dot > 6) {
                String name = key.substring(6, dot);
                if (!m_groups.containsKey(name)) {
                    m_groups.put(name, new Group(name, settings.getProperty("group." + name + ".displayName", name)));
                }
            }
        }
        for (Group group : m_groups.values()) {
            for (String member : settings.getProperty("group." + group.getUniqueName() + ".members", "").split(",")) {
                member = member.trim();
                Principal principal = m_groups.containsKey(member) ? m_groups.get(member) : m_users.get(member);
                if (principal != null) {
                    group.m_members.add(principal);
                }
            }
        }
    }

    String getFile() {
        return m_file;
    }

    public IUser getUserByLogonID(String logonId) throws UMException {
        User user = m_users.get(logonId);
        if (user == null) {
            throw new NoSuchUserException("No user with logon ID " + logonId);
        }
        return user;
    }

    public IGroup getGroupByUniqueName(String uniqueName) throws UMException {
        Group group = m_groups.get(uniqueName);
        if (group == null) {
            throw new UMException("No group " + uniqueName);
        }
        return group;
    }

    public IUser getServiceUser(String uniqueName) throws UMException {
        User user = m_users.get(uniqueName);
        if (user == null || !user.m_service) {
            throw new NoSuchUserException("No service user " + uniqueName);
        }
        return user;
    }

    public IUser getServiceUser(String uniqueName, boolean flag) throws UMException {
        return getServiceUser(uniqueName);
    }

    public boolean isAnonymousUser(String logonId) {
        User user = m_users.get(logonId);
        return user != null && user.m_anonymous;
    }

    /**
     * The caller is ignored: this gives a user whose settings mark it anonymous, or throws if none
     * is, whereas the user management's authenticator gives the user signed in for the current
     * request.
     */
    public IUser getLoggedInUser() {
        for (User user : m_users.values()) {
            if (user.m_anonymous) {
                return user;
            }
        }
        throw new UMRuntimeException("No user is logged in and the user store has no anonymous user");
    }

    /**
     * The system argument is ignored, so the same mapped user and password from the user's
     * settings are given for every back-end system, whereas the user management keeps mapping data
     * for each system separately.
     */
    public IUserMappingData getUserMappingData(Object system, IUser user) {
        final User stored = m_users.get(user.getUniqueName());
        return new IUserMappingData() {
            public void enrich(Properties properties) throws NoLogonDataAvailableException {
                if (stored == null || stored.get("mappedUser") == null) {
                    throw new NoLogonDataAvailableException("No logon data for user " + user.getUniqueName());
                }
                properties.setProperty("jco.client.user", stored.get("mappedUser"));
                if (stored.get("mappedPassword") != null) {
                    properties.setProperty("jco.client.passwd", stored.get("mappedPassword"));
                }
            }
        };
    }

    /**
     * A user or group: its unique ID is its kind, <code>STORE</code> and its name.
     */
    private abstract static class Principal implements IPrincipal {

        private final String m_uniqueId;

        private final String m_name;

        Principal(String kind, String name) {
            m_uniqueId = kind + ".STORE." + name;
            m_name = name;
        }

        public String getUniqueID() {
            return m_uniqueId;
        }

        public String getUniqueName() {
            return m_name;
        }

        public String toString() {
            return m_uniqueId;
        }
    }

    private static class Group extends Principal implements IGroup {

        private final String m_displayName;

        private final List<Principal> m_members = new ArrayList<Principal>();

        Group(String name, String displayName) {
            super("GRUP", name);
            m_displayName = displayName;
        }

        public String getDisplayName() {
            return m_displayName;
        }

        boolean contains(Principal principal, boolean recursive) {
            for (Principal member : m_members) {
                if (member == principal || recursive && member instanceof Group && ((Group) member).contains(principal, true)) {
                    return true;
                }
            }
            return false;
        }
    }

    private class User extends Principal implements IUser {

        private final Properties m_settings;

        private final boolean m_anonymous;

        private final boolean m_service;

        User(String logonId, Properties settings) {
            super("USER", logonId);
            m_settings = settings;
            m_anonymous = Boolean.valueOf(get("anonymous")).booleanValue();
            m_service = Boolean.valueOf(get("service")).booleanValue();
        }

        String get(String attribute) {
            return m_settings.getProperty("user." + getUniqueName() + "." + attribute);
        }

        public String getDisplayName() {
            if (get("displayName") != null) {
                return get("displayName");
            }
            return getFirstName() != null && getLastName() != null ? getFirstName() + " " + getLastName() : getUniqueName();
        }

        public String getFirstName() {
            return get("firstName");
        }

        public String getLastName() {
            return get("lastName");
        }

        public String getSalutation() {
            return get("salutation");
        }

        public Locale getLocale() {
            String locale = get("locale");
            if (locale == null) {
                return null;
            }
            String[] parts = locale.split("_", 3);
            return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }

        public int getAccessibilityLevel() {
            return Integer.parseInt(m_settings.getProperty("user." + getUniqueName() + ".accessibilityLevel", "0"));
        }

        public boolean isMemberOfGroup(String uniqueIdOfGroup, boolean recursive) {
            for (Group group : m_groups.values()) {
                if (group.getUniqueID().equals(uniqueIdOfGroup)) {
                    return group.contains(this, recursive);
                }
            }
            return false;
        }
    }
}
