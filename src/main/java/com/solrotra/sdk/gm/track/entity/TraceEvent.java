/*
 * Base for trace events, holding the server and role identity. Subclass builders extend the
 * generic Builder, whose B parameter lets the shared setters return the subclass builder, so
 * setRoleId(...).setStep(...) chains. Getters return the fields exactly as set, so null and empty
 * values pass through unchanged here.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * Role and server fields shared by every trace event. Empty values are replaced by defaults in
 * SdkInitializer.buildCommonInfo ("无" for server/role, "0" for the openid).
 */
public abstract class TraceEvent {
    protected String serverId;
    protected String serverName;
    protected String roleId;
    protected String roleName;
    protected int roleLevel;
    protected String lorverenOpenid;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getLorverenOpenid() {
        return lorverenOpenid;
    }

    /**
     * Setters of the common fields, shared by the builders of the subclasses.
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder<E extends TraceEvent, B extends Builder<E, B>> {
        /**
         * The one instance each builder fills. build hands it out without copying, so setting
         * values after build changes the built event.
         */
        protected final E event;

        protected Builder(E event) {
            this.event = event;
        }

        public B setServerId(String serverId) {
            event.serverId = serverId;
            // The unchecked cast holds as long as each subclass passes its own builder as B, as
            // DeviceTraceEvent.Builder and RoleTraceEvent.Builder do.
            return (B) this;
        }

        public B setServerName(String serverName) {
            event.serverName = serverName;
            return (B) this;
        }

        public B setRoleId(String roleId) {
            event.roleId = roleId;
            return (B) this;
        }

        public B setRoleName(String roleName) {
            event.roleName = roleName;
            return (B) this;
        }

        public B setRoleLevel(int roleLevel) {
            event.roleLevel = roleLevel;
            return (B) this;
        }

        public B setLorverenOpenid(String lorverenOpenid) {
            event.lorverenOpenid = lorverenOpenid;
            return (B) this;
        }

        public E build() {
            return event;
        }
    }
}
