package norterex;

class EnabledChecker implements MetaRefsPolicy {
    final ContextServices host;
    final OwnerPanel owner;

    EnabledChecker(OwnerPanel owner, ContextServices host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public boolean isMetaRefsShown() {
        // Meta refs are shown exactly when the host's log settings show them.
        return host.getLogger().isShowMetaRefs();
    }
}
